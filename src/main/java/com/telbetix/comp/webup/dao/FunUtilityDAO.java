/*
 * Declares the data operations for FUN command strings: running one to get back a table, a tree
 * node, an XML string or an XML event reader. It also covers object description lookups, OAV
 * attribute reads, variable values, existence checks and connection metadata.
 */
package com.telbetix.comp.webup.dao;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.xml.stream.XMLEventReader;

public interface FunUtilityDAO {


	
	public String getConnectionMetadata();
	
	
	public String getDec(TelbetixObject telbetixObject);

	
	public String getMultipleDec(List<TelbetixObject> telbetixObjects);
	
	public TelbetixObject getOAV(TelbetixObject telbetixObject, String codOAV);
	
	public TelbetixTable getTelbetixTable(String fun);

	public TelbetixTreeNode getTelbetixTreeNode(String fun);

	public String getVariableValue(String variableStr);
	
	public String getXML(String fun);
	
	
	public XMLEventReader getXMLReader(String fun);

	boolean existsObject(TelbetixObject telbetixObject);
	
	

}
