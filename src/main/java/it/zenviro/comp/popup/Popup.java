/*
 * Holds the tree root and current function string for a popup, and reports no key and no component
 * type, returning null for both.
 */
package it.zenviro.comp.popup;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class Popup extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

	private TelbetixTreeNode root;
	private String currentFun;

	@Override
	public String getKey() {
		return null;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	@Override
	public ComponentType getComponentType() {
		return null;
	}

	public String getCurrentFun() {
		return currentFun;
	}

	public void setCurrentFun(String currentFun) {
		this.currentFun = currentFun;
	}

}
