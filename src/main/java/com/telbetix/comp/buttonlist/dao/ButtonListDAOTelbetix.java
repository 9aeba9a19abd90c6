/*
 * Builds a button list from one tree reply fetched through FunUtilityDAO. Each child of the root
 * becomes a Button whose fields are resolved against the list's variables, and then the reply's
 * assignments run and its messages are stored and fired.
 */
package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;

import javax.inject.Inject;

/**
 * Loads a button list from a tree FUN: one button for each object of the reply, its parts
 * resolved.
 */
public class ButtonListDAOTelbetix extends AbstractComponentDAO<ButtonList> implements ButtonListDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private FunUtilityDAO funUtilityDAO;

	@Override
	protected void reload(ButtonList btn) {
		TelbetixTreeNode root = funUtilityDAO.getTelbetixTreeNode(resolveExpression(btn, btn.getFun()));
		btn.setTitle(resolveExpression(btn, btn.getOTitle()));
		applySetup(btn, root.getSetup());
		// The list is replaced rather than added to, so a reload leaves only the buttons of the
		// latest reply.
		btn.setButtons(new LinkedList<>());
		for (TelbetixTreeNode node : root.getChildren()) {
			TelbetixObject so = node.getUserObject();
			Button button = new Button();
			button.setTelbetixObject(so);
			button.setTipo(resolveExpression(btn, so.getTipo()));
			button.setParametro(resolveExpression(btn, so.getParametro()));
			button.setDesc(resolveExpression(btn, so.getTesto()));
			button.setCodice(resolveExpression(btn, so.getCodice()));
			button.setExec(resolveExpression(btn, so.getExec()));
			btn.addButton(button);
		}
		// Assignments run after the buttons are built, so the button fields above were resolved
		// with the variables as they stood before this reply.
		if (null != root.getVariables()) {
			executeAssignments(btn, root.getVariables());
		}
		// sendMessages reads the messages from the component, so they must be stored on it first.
		btn.setMessages(root.getMessages());
		sendMessages(btn);
	}
}
