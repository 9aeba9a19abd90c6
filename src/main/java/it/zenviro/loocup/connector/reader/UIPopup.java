package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * The popup of a component: the children of its node are the entries.
 */
public class UIPopup implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TelbetixTreeNode telbetixTreeNode;

	/**
	 * The node is stored as passed; null is accepted and handed back by the getter.
	 */
	public UIPopup(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}
}
