/*
 * Runs a FUN and parses its XML. Builds the columns first, then builds each row from its Cells
 * keyed by Cod and passes it with the columns to TelbetixTableUtils.resolveRow before adding it.
 * Setup, variables, messages and popup come from the same root, and the raw XML is kept as debug
 * info.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.FUNTransformer;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the reply of a table FUN: Columns, Rows of Cells, and the common parts.
 */
public class FUNToTelbetixTable extends FUNTransformer {

	public TelbetixTable transform(String fun) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		TelbetixTable table = new TelbetixTable();
		List<Column> columns = new ArrayList<>();
		for (Element c : children(child(root, "Columns"), "Column")) {
			columns.add(new Column(attribute(c, "Cod"), attribute(c, "Txt"), attribute(c, "Ogg"), attribute(c, "IO"), attribute(c, "Fill")));
		}
		table.setColumns(columns);
		for (Element r : children(child(root, "Rows"), "Row")) {
			Row row = new Row();
			for (Element cell : children(r, "Cell")) {
				// Row is a LinkedHashMap, so a repeated Cod in one row keeps the last cell, at the
				// first one's position.
				row.put(attribute(cell, "Cod"), readObject(cell));
			}
			TelbetixTableUtils.resolveRow(columns, row);
			table.addRow(row);
		}
		table.setSetup(readSetup(root));
		table.setVariables(readVariables(root));
		table.setMessages(readMessages(root));
		table.setUIPopup(readUIPopup(root));
		table.setDebugInfo(xml);
		return table;
	}
}
