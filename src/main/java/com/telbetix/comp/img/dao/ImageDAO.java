package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.img.Image;

import java.io.Serializable;

/**
 * DAO for IMG components.
 */
public interface ImageDAO extends Serializable, ComponentDAO<Image> {
}
