/*
 * Describes one popup menu entry and turns the children of its tree root into such entries.
 * getRootAsPopupNode copies text, function, debug data and a 1-based tooltip id from each child,
 * then classifies the child from its leaf flag, exec value and code as a plain node, a node with
 * its own function, a leaf, or a separator. getIcon picks the entry's icon from its attached
 * object.
 */
package it.zenviro.comp.popup;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

public class PopupNode {
	private static final long serialVersionUID = 1L;

	private String text;
	private String parentTitle;
	private boolean clickable;
	private boolean separator;
	private boolean leaf;
	private String currentFun;
	private TelbetixTreeNode root;
	private String childrenAsFun;
	private String debugInfo;
	private String tooltipId;
	private boolean hidingChildren = false;
	private boolean cacheChildren = true;
	private TelbetixObject telbetixObject;

	/**
	 * Code that marks a child as a separator in getRootAsPopupNode.
	 */
	private final String SEPARATOR = "*SEP";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isSeparator() {
		return separator;
	}

	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	public String getCurrentFun() {
		return currentFun;
	}

	public void setCurrentFun(String currentFun) {
		// Null is stored as an empty string, so getCurrentFun returns null only when this setter
		// was never called.
		this.currentFun = null == currentFun ? "" : currentFun;
	}

	public String getChildrenAsFun() {
		return childrenAsFun;
	}

	public void setChildrenAsFun(String childrenAsFun) {
		this.childrenAsFun = childrenAsFun;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public List<PopupNode> getRootAsPopupNode(String parentTitle) {
		List<PopupNode> pnl = new ArrayList<PopupNode>();
		// Counter for tooltip ids: the first child gets 1, the second 2, and so on in child order.
		int tId = 0;
		for (TelbetixTreeNode stn : this.getRoot().getChildren()) {
			tId++;
			PopupNode pn = new PopupNode();
			TelbetixObject so = stn.getUserObject();
			pn.setTooltipId(String.valueOf(tId));
			pn.setParentTitle(parentTitle);
			pn.setChildrenAsFun(stn.getFun());
			pn.setTelbetixObject(so);
			pn.setText(so.getTesto());
			pn.setDebugInfo(stn.getDebugInfo());
			// A null exec is treated as empty so the case checks below can compare it with an
			// empty string.
			String exec = null == so.getExec() ? "" : so.getExec();
			// normal root
			if (!"Yes".equals(so.getLeaf()) && "".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
				pn.setLeaf(false);
				pn.setCurrentFun("");
				pn.setSeparator(false);
				pn.setClickable(true);
			}
			// non-leaf node with its own function
			if (!"Yes".equals(so.getLeaf()) && !"".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
				pn.setLeaf(false);
				pn.setCurrentFun(so.getExec());
				pn.setSeparator(false);
				pn.setClickable(true);
			}
			// leaf
			if ("Yes".equals(so.getLeaf()) && !"".equals(exec) && !so.getCodice().equals(SEPARATOR)) {
				// For example leaf Yes, exec X and a code other than *SEP land here, giving a
				// clickable leaf that runs X.
				pn.setLeaf(true);
				pn.setCurrentFun(so.getExec());
				pn.setSeparator(false);
				pn.setClickable(true);
			}
			// leaf BUT separator
			if ("Yes".equals(so.getLeaf()) && "".equals(exec) && so.getCodice().equals(SEPARATOR)) {
				// Separators are marked non-leaf and non-clickable even though their leaf flag is
				// Yes.
				pn.setLeaf(false);
				pn.setCurrentFun("");
				pn.setSeparator(true);
				pn.setClickable(false);
			}
			// A child that matches none of the four cases, such as a Yes leaf with no exec and
			// some other code, is still added with the default flags: not a leaf, not a separator,
			// not clickable and a null currentFun.
			pnl.add(pn);
		}
		return pnl;
	}

	public String getTooltipId() {
		return tooltipId;
	}

	public void setTooltipId(String tooltipId) {
		this.tooltipId = tooltipId;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	public boolean isHidingChildren() {
		return hidingChildren;
	}

	public void setHidingChildren(boolean hidingChildren) {
		this.hidingChildren = hidingChildren;
	}

	public boolean isCacheChildren() {
		return cacheChildren;
	}

	public void setCacheChildren(boolean cacheChildren) {
		this.cacheChildren = cacheChildren;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public String getIcon() {
		String icon = "";
		if (null != getTelbetixObject())
		{
			icon = getTelbetixObject().getI();
			// An icon that is null, empty or just ;; falls back to the object's canonical form;
			// with no object attached the icon is empty.
			if (null == icon || ";;".equals(icon) || "".equals(icon))
			{
				icon = getTelbetixObject().getCanonicalForm();
			}
		}
		
		return icon;
	}
}
