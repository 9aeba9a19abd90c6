package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.graph.Graph;

import java.io.Serializable;

/**
 * DAO for CHA components (FUN name EXA).
 */
public interface GraphDAO extends Serializable, ComponentDAO<Graph> {
}
