/*
 * Fetches one table for an EMU and closes the connection as soon as the reply is read. All copying
 * onto the component then works on the table in memory.
 */
package com.telbetix.comp.emu;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.emu.Emu;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * DAO for EMU components: loads their NAME/VALUE rows, with the setup, popup, assignments and
 * messages of the reply.
 */
public class EmuDAOTelbetix extends AbstractComponentDAO<Emu> implements EmuDAO {

	private static final long serialVersionUID = 1L;

	@Override
	protected void reload(Emu emu) {
		String fun = resolveExpression(emu, emu.getFun());
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table;
		Connection conn = getConnection(fun);
		try {
			funToTable.setConnection(conn);
			// A transform that throws still closes the connection, and table is then never used.
			table = funToTable.transform(fun);
		} finally {
			conn.close();
		}
		emu.setTitle(resolveExpression(emu, emu.getOTitle()));
		emu.setData(table);
		applySetup(emu, table.getSetup());
		ComponentDAO.applyUIPopup(emu, table.getUIPopup());
		if (null != table.getVariables()) {
			executeAssignments(emu, table.getVariables());
		}
		// sendMessages reads the messages from the component, so they are stored on it first.
		emu.setMessages(table.getMessages());
		sendMessages(emu);
	}
}
