/*
 * Declares the data access contract for tree components: the shared component operations plus
 * expanding one node within its tree.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * DAO for TREE components.
 *
 */
public interface TreeDAO extends Serializable, ComponentDAO<Tree> {

	void expand(TelbetixTreeNode telbetixTreeNode, Tree tree);
	
}
