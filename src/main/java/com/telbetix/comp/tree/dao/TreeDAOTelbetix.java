/*
 * Loads tree components over a connection. A new tree holds only an empty root carrying its fun.
 * expand fills a node's children on demand, and reload rebuilds the whole root from the resolved
 * fun. Both paths go through loadTreeNode: it completes the node with the transformer, lifts up
 * the children of a non-root node's first child, closes the connection and then fires one
 * MessageEvent per node message. Incoming TRE and ACC setup attributes are merged into the tree's
 * existing setup.
 */
package com.telbetix.comp.tree.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class TreeDAOTelbetix extends AbstractComponentDAO<Tree> implements TreeDAO {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TreeDAOTelbetix.class.getName());
	
	@Inject private Event<MessageEvent> messageEvent;	
	
	/**
	 * Acts only on non-root nodes that have children. The first child is detached and its own
	 * children are appended to tn, so a node loaded with one wrapper child ends up holding the
	 * wrapper's children directly; any other children stay where they are.
	 */
	private static void adjustTree(TelbetixTreeNode tn) {
		if(null != tn.getParent()) {
			if(!tn.getChildren().isEmpty()) {
				TelbetixTreeNode fake = tn.getChildren().iterator().next();
				fake.removeFromParent();
				fake.getChildren().forEach(c -> tn.add(c));
			}
		}
	}
	
	@Override
	public void applySetup(Tree comp,Setup setup) {

		// When the tree already has TRE attributes, the incoming ones are added over them key by
		// key; otherwise the whole incoming setup replaces the tree's setup.
		if(setup != null && !setup.isEmpty() && setup.getAttributes(SetupKey.TRE) != null) {
				
			if(comp.getSetup() != null && comp.getSetup().getAttributes(SetupKey.TRE) != null) {
				comp.getSetup().getAttributes(SetupKey.TRE).putAll(setup.getAttributes(SetupKey.TRE));
			} else {
				comp.setSetup(setup);				
			}
		}
			
		if(setup != null && !setup.isEmpty() && setup.getAttributes(SetupKey.ACC) != null) {				
			if(comp.getSetup() != null && comp.getSetup().getAttributes(SetupKey.ACC) != null) {
				comp.getSetup().getAttributes(SetupKey.ACC).putAll(setup.getAttributes(SetupKey.ACC));
			} else {
				comp.setSetup(setup);
			}
		}
	}

	@Override
	public Tree buildComponent(String fun) {
		Tree c = new Tree();
		c.setKey(TelbetixID.nextUUID());
		c.setRoot(new TelbetixTreeNode());
		c.getRoot().setFun(fun);
		return c;
	}

	@Override
	public void expand(TelbetixTreeNode telbetixTreeNode, Tree tree) {

		// Loads when dynamic expansion is on and the node is still empty, when its children were
		// never retrieved, or when caching is off; otherwise the node is left unchanged.
		if ((tree.isDynExpand() && telbetixTreeNode.getChildCount() == 0) || !telbetixTreeNode.isChildrenRetrieved() || !telbetixTreeNode.isCacheChildren() ) {

			LOGGER.fine("Retrieving children nodes as fun");
			
			if (null != telbetixTreeNode.getFun() && !telbetixTreeNode.getFun().isEmpty()) {
				loadTreeNode(telbetixTreeNode);
			} else {
				LOGGER.severe("No valid fun for tree expansion");
			}
		}
	}
	
	public Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}
	
	private void loadTreeNode(TelbetixTreeNode tn) {
		Connection connection = null;
		try {
			connection = getConnection(tn.getFun());
			FUNToTelbetixTreeNode toNode = new FUNToTelbetixTreeNode();
			toNode.setConnection(connection);
			toNode.complete(tn);
			adjustTree(tn);	
		} finally {
			if (null != connection)
				connection.close();
		}
		// Messages are fired only after the connection is closed, and not at all if completing the
		// node throws.
		List<TelbeTixMessage> sml = tn.getMessages();
		if (sml != null) {
			for (TelbeTixMessage s : sml) {
				MessageEvent me = new MessageEvent();
				me.setTelbetixMessage(s);
				getMessageEvent().fire(me);
			}
		}
	}
	
	@Override
	protected void reload(Tree tree) {
		String oldfun = tree.getRoot().getFun();
		if(null != oldfun) {
			TelbetixTreeNode newRoot = new TelbetixTreeNode();
			String newfun = resolveExpression(tree, oldfun);
			newRoot.setFun(newfun);
			tree.setTitle(resolveExpression(tree, tree.getOTitle()));
			loadTreeNode(newRoot);
			tree.setRoot(newRoot);
			// The unresolved fun is put back on the root, so each later reload resolves it again
			// from the current state.
			newRoot.setFun(oldfun);

			if (tree.getRoot().getVariables() != null) {
				executeAssignments(tree, tree.getRoot().getVariables());
			}
		}
	}

	public void setMessageEvent(Event<MessageEvent> messageEvent) {
		this.messageEvent = messageEvent;
	}
}
