package it.zenviro.transformer.tree;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree read from a provider reply: its object, its children and the FUN that loads
 * them. The node a FUN was run for also holds the reply's setup, variables and messages.
 */
public class TelbetixTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixObject userObject;
	private final List<TelbetixTreeNode> children = new ArrayList<>();
	private TelbetixTreeNode parent;
	private String fun;
	/**
	 * False until a FUN's reply has been read into the node. Nodes built without a Fun are marked
	 * true at once.
	 */
	private boolean childrenRetrieved;
	/**
	 * True unless set otherwise, so by default children are kept after the first load.
	 */
	private boolean cacheChildren = true;
	private Setup setup;
	private TelbetixVariables variables;
	private List<TelbeTixMessage> messages;
	private String debugInfo;

	public TelbetixObject getUserObject() {
		return userObject;
	}

	public void setUserObject(TelbetixObject userObject) {
		this.userObject = userObject;
	}

	/**
	 * A copy of the children list, so it may be walked while nodes move.
	 */
	public List<TelbetixTreeNode> getChildren() {
		return new ArrayList<>(children);
	}

	public int getChildCount() {
		return children.size();
	}

	public TelbetixTreeNode getParent() {
		return parent;
	}

	/**
	 * Appends the child, taking it from its former parent.
	 */
	public void add(TelbetixTreeNode child) {
		// Detaching first keeps a node in one children list only. Adding a child that is already
		// here moves it to the end instead of listing it twice.
		child.removeFromParent();
		child.parent = this;
		children.add(child);
	}

	public void removeFromParent() {
		if (null != parent) {
			// This class keeps Object's equals, so remove matches this exact node.
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * The FUN that loads this node's children.
	 */
	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public boolean isChildrenRetrieved() {
		return childrenRetrieved;
	}

	public void setChildrenRetrieved(boolean childrenRetrieved) {
		this.childrenRetrieved = childrenRetrieved;
	}

	/**
	 * False when the children must be loaded again on each expansion.
	 */
	public boolean isCacheChildren() {
		return cacheChildren;
	}

	public void setCacheChildren(boolean cacheChildren) {
		this.cacheChildren = cacheChildren;
	}

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	/**
	 * The XML text of the reply that loaded this node's children.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public String toString() {
		// Gives "null" for a node with no object.
		return String.valueOf(userObject);
	}
}
