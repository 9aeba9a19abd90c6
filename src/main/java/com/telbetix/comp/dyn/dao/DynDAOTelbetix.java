package com.telbetix.comp.dyn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.api.TelbetixFacade;

import it.zenviro.comp.dyn.Dyn;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.inject.Inject;

/**
 * DAO for DYN components: the provider answers the DYN FUN with the object to show, and the FUN
 * of that object (its Exec) is loaded into the delegate.
 */
public class DynDAOTelbetix extends AbstractComponentDAO<Dyn> implements DynDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixFacade telbetixFacade;

	@Override
	protected void reload(Dyn dyn) {
		dyn.setTitle(resolveExpression(dyn, dyn.getOTitle()));
		TelbetixTreeNode node = new TelbetixTreeNode();
		node.setFun(resolveExpression(dyn, dyn.getFun()));
		FUNToTelbetixTreeNode funToTree = new FUNToTelbetixTreeNode();
		Connection conn = getConnection(node.getFun());
		try {
			funToTree.setConnection(conn);
			funToTree.complete(node);
		} finally {
			// The connection is closed before the delegate is loaded.
			conn.close();
		}
		dyn.setDynSetup(node.getSetup());
		// Messages are stored first because sendMessages reads them from the component.
		dyn.setMessages(node.getMessages());
		sendMessages(dyn);
		// Only the first child's Exec is loaded; a reply with no children leaves the delegate as
		// it was.
		if (!node.getChildren().isEmpty()) {
			telbetixFacade.load(dyn, node.getChildren().get(0).getUserObject().getExec());
		}
	}
}
