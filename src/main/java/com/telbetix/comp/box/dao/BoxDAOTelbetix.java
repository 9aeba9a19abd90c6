/*
 * Loads a box over a single connection that stays open until the end. The table reply fills the
 * data, title, setup, popup, variables and messages, and then the same connection fetches the
 * named layout before finally closes it.
 */
package com.telbetix.comp.box.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.box.Box;
import it.zenviro.comp.matrix.WebupTable;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * DAO for BOX components: the rows of a table, each shown in the box's layout. The layout the
 * setup's Layout names is loaded like an input panel's; without one each visible column gets an
 * area of its own. Each area shows the visible column at its place.
 */
public class BoxDAOTelbetix extends AbstractComponentDAO<Box> implements BoxDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private FUNProvider webUpFUNProvider;

	@Inject
	private Event<MessageEvent> messageEvent;

	@Override
	protected void reload(Box box) {
		// The resolved FUN both picks the connection and is the request sent on it.
		String fun = resolveExpression(box, box.getFun());
		Connection conn = getConnection(fun);
		try {
			FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
			funToTable.setConnection(conn);
			TelbetixTable table = funToTable.transform(fun);
			box.setTitle(resolveExpression(box, box.getOTitle()));
			applySetup(box, table.getSetup());
			WebupTable data = new WebupTable(table);
			box.setData(data);
			ComponentDAO.applyUIPopup(box, table.getUIPopup());
			// Assignments run before the Layout attribute is resolved below, so its expression
			// sees the values they set.
			if (null != table.getVariables()) {
				executeAssignments(box, table.getVariables());
			}
			// Messages are fired straight from the table because they are never stored on the box,
			// which is where sendMessages would read them.
			if (null != table.getMessages()) {
				for (TelbeTixMessage m : table.getMessages()) {
					MessageEvent me = new MessageEvent();
					me.setTelbetixMessage(m);
					messageEvent.fire(me);
				}
			}
			List<NodeLayout<LinkedList<BoxObject>>> layouts;
			if (box.existAttribute("Layout")) {
				FUNToLayouts<LinkedList<BoxObject>> funToLayouts = new FUNToLayouts<>();
				funToLayouts.setConnection(conn);
				// The resolved Layout value is the argument formatted into the fun_001 template,
				// and the layout FUN runs on the connection that is still open.
				layouts = funToLayouts.transform(MessageFormat.format(webUpFUNProvider.getFUN("fun_001"), resolveExpression(box, box.getAttributeValue("Layout"))));
			} else {
				// The fallback is one root with an empty child for each visible column; for
				// example, three visible columns give a root with three leaves.
				NodeLayout<LinkedList<BoxObject>> root = new NodeLayout<>();
				data.getVisibleColumns().forEach(c -> root.getChildren().add(new NodeLayout<>()));
				layouts = new ArrayList<>();
				layouts.add(root);
			}
			// Both branches meet here, so a loaded layout and a fallback layout go through the
			// same adjustment against the data before the box keeps them.
			Box.adjustLayouts(layouts, data);
			box.setLayouts(layouts);
		} finally {
			conn.close();
		}
	}
}
