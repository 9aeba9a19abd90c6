package it.zenviro.webapp.telbetix.model.facade;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * The FUNs named in fun.properties, each filled with its parameters: their table, tree, XML, and
 * the connection's metadata.
 */
public interface GenericTelbetixFacade {

	TelbetixTable getTelbetixTable(String funName, String... params);

	String getTelbetixXML(String funName, String... params);

	String getConnectionMetaData();

	/**
	 * Takes the FUN text itself, not a name looked up in fun.properties.
	 */
	String getTelbetixXMLByLiteralFUN(String fun, String... params);

	TelbetixTreeNode getTelbetixTreeNode(String funName, String... params);
}
