package it.zenviro.transformer.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layout as a tree of areas: each has attributes and children, and the leaves hold the content.
 */
public class NodeLayout<T extends Serializable> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every attribute as read, including Dim and Horizontal, which also have their own fields.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final List<NodeLayout<T>> children = new ArrayList<>();
	private T content;
	/**
	 * Null when the element has no Dim attribute.
	 */
	private String dim;
	private boolean horizontal;

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public List<NodeLayout<T>> getChildren() {
		return children;
	}

	/**
	 * The areas without children, in document order; a layout without children is its own leaf.
	 */
	public List<NodeLayout<T>> getLeaves() {
		List<NodeLayout<T>> leaves = new ArrayList<>();
		// A node is listed before its subtree, which keeps the leaves in document order.
		if (children.isEmpty()) {
			leaves.add(this);
		}
		// Recursion goes as deep as the tree.
		children.forEach(c -> leaves.addAll(c.getLeaves()));
		return leaves;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	/**
	 * The share of its parent the area takes, e.g. "50%".
	 */
	public String getDim() {
		return dim;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	/**
	 * True when the area lays its children side by side.
	 */
	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}
}
