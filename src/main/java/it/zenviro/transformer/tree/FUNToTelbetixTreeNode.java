package it.zenviro.transformer.tree;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a tree FUN into the node it was run for: the Object elements under Tree
 * become its children, nested ones their children, and each Fun attribute the FUN that loads a
 * node's own children (Cache="No": loaded again on each expansion).
 */
public class FUNToTelbetixTreeNode extends FUNTransformer {

	/**
	 * Runs the node's FUN and puts the nodes of the reply in place of its children.
	 */
	public void complete(TelbetixTreeNode node) {
		String xml = executeFun(node.getFun());
		Element root = parse(xml);
		// Old children are detached before the reply's nodes are added, so running complete again
		// replaces them rather than appending. getChildren returns a copy, so removing while
		// iterating is fine.
		node.getChildren().forEach(TelbetixTreeNode::removeFromParent);
		addChildren(node, child(root, "Tree"));
		node.setSetup(readSetup(root));
		node.setVariables(readVariables(root));
		node.setMessages(readMessages(root));
		node.setDebugInfo(xml);
		node.setChildrenRetrieved(true);
	}

	private static void addChildren(TelbetixTreeNode node, Element element) {
		for (Element o : children(element, "Object")) {
			TelbetixTreeNode child = new TelbetixTreeNode();
			child.setUserObject(readObject(o));
			child.setFun(attribute(o, "Fun"));
			child.setCacheChildren(!"No".equalsIgnoreCase(attribute(o, "Cache")));
			// A node without a Fun has nothing to load, so it counts as already retrieved. Its
			// nested Object elements are still read just below.
			child.setChildrenRetrieved(null == child.getFun());
			addChildren(child, o);
			node.add(child);
		}
	}
}
