package it.zenviro.webapp.telbetix.model.dao;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * Runs the FUNs named in fun.properties, each filled with its parameters, and hands back the reply.
 */
public interface GenericTelbetixDAO extends Serializable {

	/**
	 * The reply read as a table. funName is a key into fun.properties, not a FUN itself;
	 * getTelbetixXMLByLiteralFUN takes the FUN directly.
	 */
	TelbetixTable getTelbetixTable(String funName, String... params);

	/**
	 * The reply's XML text.
	 */
	String getTelbetixXML(String funName, String... params);

	/**
	 * The reply's XML text for the FUN itself (a MessageFormat pattern) rather than its name.
	 */
	String getTelbetixXMLByLiteralFUN(String fun, String... params);

	/**
	 * The provider metadata of the connection.
	 */
	String getConnectionMetaData();

	/**
	 * A node holding the nodes of the reply.
	 */
	TelbetixTreeNode getTelbetixTreeNode(String funName, String... params);
}
