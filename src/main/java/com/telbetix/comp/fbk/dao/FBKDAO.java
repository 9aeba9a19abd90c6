package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fbk.FBK;

import java.io.Serializable;

/**
 * DAO for FBK and FLU components.
 */
public interface FBKDAO extends Serializable, ComponentDAO<FBK> {
}
