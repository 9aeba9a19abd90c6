/*
 * Runs FUN command strings over connections and turns the replies into descriptions, objects,
 * tables, tree nodes or XML. Some methods build the FUN from a template of the injected
 * FUNProvider, filling its placeholders with MessageFormat; others receive a finished FUN. Each
 * call opens a Connection from the ConnectionFactory for that FUN string, converts the reply
 * through FUNToTelbetixTable, FUNToTelbetixTreeNode or a PreparedStatement, and closes the
 * connection in a finally block. Several methods log failures at SEVERE and return a default
 * instead of throwing, while getConnectionMetadata and getTelbetixTreeNode have no catch.
 * existsObject is built on getDec, and getOAV and getVariableValue are built on the two private
 * first-row extractors.
 */
package com.telbetix.comp.webup.dao;

import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.tree.Tree;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

public class FunUtilityDAOImpl implements FunUtilityDAO, Serializable {


	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(FunUtilityDAOImpl.class.getName());
	/**
	 * Each method asks this factory for a fresh Connection, passing the same FUN string it is
	 * about to run.
	 */
	@Inject
	private ConnectionFactory connectionFactory;
	@Inject
	private FUNProvider funProvider;

	/*
	 * Builds the fixed-width list of objects (type+parameter on 12 chars, code on 15 chars),
	 * skipping J1 objects and those whose fields don't fit.
	 */
	private static String formatListOfTelbetixObjects(List<TelbetixObject> telbetixObjects) {
		StringBuilder objectsString = new StringBuilder();
		telbetixObjects.forEach(so -> {
			// Kept entries are joined with no separator. Type plus parameter is at most 11 chars
			// and the code at most 14, so padding gives every kept object exactly 27 chars.
			// Example: type CN, parameter CLI and code 001 become CNCLI plus 7 spaces, then 001
			// plus 12 spaces. The J1 test ignores case, and an empty list yields an empty string.
			if (!so.getTipo().equalsIgnoreCase("J1") && so.getTipo().length() <= 2 && so.getParametro().length() < 10
					&& so.getCodice().length() < 15) {
				objectsString.append(String.format("%1$-12s", so.getTipo() + so.getParametro()))
						.append(String.format("%1$-15s", so.getCodice()));
			}
		});
		return objectsString.toString();
	}
	
	/**
	 * Runs the FUN and maps the first reply row onto a new object: column £OAVOT gives the class,
	 * £OAVOV the code and £OAVSI the text. Any failure, such as an empty table or a missing
	 * column, is logged and the object is returned as filled so far, never null.
	 */
	private TelbetixObject extractOAVValues(String fun) {
		TelbetixObject sO = new TelbetixObject();
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(fun);
			funToTable.setConnection(connection);
			table = funToTable.transform(fun);
			Map<String, TelbetixObject> row = table.getRows().get(0);
			TelbetixClass sC = new TelbetixClass();
			String tipo = row.get("£OAVOT").getCodice();
			// The class code is split after two chars, so CNCLI gives type CN and parameter CLI. A
			// one-char code leaves both unset, and a code of exactly two chars sets only the type.
			if(!"".equals(tipo) && tipo.length()>1) sC.setTipo(tipo.substring(0,2));
			if(!"".equals(tipo) && tipo.length()>2) sC.setParametro(tipo.substring(2));	
			sO.setTelbetixClass(sC);
			sO.setCodice(row.get("£OAVOV").getCodice());
			String testo = row.get("£OAVSI").getCodice();
			sO.setTesto(testo);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

		return sO;
	}


	/**
	 * Does the same first-row read as extractOAVValues but keeps only the £OAVOV code, returning
	 * an empty string if the call or the lookup fails.
	 */
	private String extractValue(String fun) {
		String value = "";
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(fun);
			funToTable.setConnection(connection);
			table = funToTable.transform(fun);
			Map<String, TelbetixObject> row = table.getRows().get(0);
			value = row.get("£OAVOV").getCodice();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return value;
	}

	@Override
	public String getConnectionMetadata() {
		// Uses a newly created WebUpFUNProvider rather than the injected one, and runs the
		// template with no placeholders filled. Exceptions are not caught here.
		String vFun =new WebUpFUNProvider().getFUN("debugConnectionMetadata");
		String metadata=null;
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(vFun);
			metadata=connection.getMetaData();
		}finally {
			if (null != connection) {
				connection.close();
			}
		}
		return metadata;
	}

	@Override
	public String getDec(TelbetixObject telbetixObject) {
		// Null means either that the first row's ESI flag is not 1 or that the call failed;
		// existsObject treats both cases as a missing object.
		String telbetixObjDec=null;
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null; 
		Connection connection = null;
		try {
			String fun = getFunProvider().getFUN("object_description");
			// The {0} placeholder of the object_description template receives the object's
			// canonical form.
			fun = MessageFormat.format(fun,telbetixObject.getCanonicalForm());
			connection = connectionFactory.getConnection(fun);
			funToTable.setConnection(connection);
			table = funToTable.transform(fun);
			Map<String, TelbetixObject> row = table.getRows().get(0);
			if("1".equalsIgnoreCase(row.get("ESI").getCodice())) {
				telbetixObjDec = row.get("DEC").getCodice();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixObjDec;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	@Override
	public String getMultipleDec(List<TelbetixObject> telbetixObjects) {
		// The method has two results. As a side effect, each input object equal to the COD of a
		// row whose ESI is 1 gets that row's DEC as its text, duplicates in the list included. The
		// return value is the DEC of the first row, whatever its ESI.
		String telbetixObjDec = "";
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection connection = null;
		try {
			String fun = getFunProvider().getFUN("fun_004");
			fun = MessageFormat.format(fun, formatListOfTelbetixObjects(telbetixObjects));
			connection = connectionFactory.getConnection(fun);
			funToTable.setConnection(connection);
			table = funToTable.transform(fun);
			for(Map<String, TelbetixObject> row : table.getRows()) {
				TelbetixObject existence = row.get("ESI");
				// Rows without an ESI column are skipped rather than causing a failure.
				if(existence != null && "1".equals(existence.getCodice())) {
					TelbetixObject obj = row.get("COD");
					telbetixObjects.stream().filter(so -> so.equals(obj)).forEach(so  -> so.setTesto(row.get("DEC").getCodice()));
				}
			}
			// Texts set in the loop stay set if this read fails. On an empty reply the loop does
			// nothing and this get throws, so the method returns an empty string.
			Map<String, TelbetixObject> row = table.getRows().get(0);
			telbetixObjDec = row.get("DEC").getCodice();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixObjDec;
	}

	@Override
	public TelbetixObject getOAV(TelbetixObject telbetixObject, String codOAV) {

		// codOAV is passed twice, filling both {1} and {2} of the template, while {0} receives the
		// canonical form.
		String fun = MessageFormat.format(getFunProvider().getFUN("telbetix_oav"), telbetixObject.getCanonicalForm(), codOAV, codOAV);
		return extractOAVValues(fun);
	}

	@Override
	public TelbetixTable getTelbetixTable(String fun) {		
		// Returns null when conversion fails; only ConversionException is caught.
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();		
		TelbetixTable telbetixTable = null;
		
		Connection c= null;
		try {
			c =connectionFactory.getConnection(fun);
			funToTable.setConnection(c);
			telbetixTable = funToTable.transform(fun);
			
		}catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} finally {
			if (null != c) {
				c.close();
			}
		}
		
		return telbetixTable;

	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String fun) {
		Tree tree = new Tree();
		TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
		// The FUN is stored on the node first because the connection is opened from the node's
		// FUN. complete then fills that same node in place.
		telbetixTreeNode.setFun(fun);

		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(telbetixTreeNode.getFun());
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			funToTelbetixTreeNode.complete(telbetixTreeNode);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		
		tree.setRoot(telbetixTreeNode);
		return telbetixTreeNode;
	}

	@Override
	public String getVariableValue(String variable) {
		// The {0} placeholder of the variables template receives the variable name. The answer is
		// the £OAVOV code of the first row, or an empty string on failure.
		String fun = MessageFormat.format(getFunProvider().getFUN("telbetix_provider_variables"), variable);
		return extractValue(fun);
	}

	@Override
	public String getXML(String fun) {
		// Stays an empty string if conversion fails.
		String xml = "";
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(fun);
			preparedStatement = connection.prepareStatement(fun);
			xml = preparedStatement.executeToXMLString();
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE,ce.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

		return xml;
	}

	@Override
	public XMLEventReader getXMLReader(String fun) {
		// Returns null when either ConversionException or XMLStreamException is caught.
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection(fun);
			preparedStatement = connection.prepareStatement(fun);
			return preparedStatement.executeQuery();
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage());
		} catch (XMLStreamException ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage());
		} finally {
			if (null != connection) {
				connection.close();
			}
		}

		return null;
	}

	@Override
	public boolean existsObject(TelbetixObject telbetixObject) {
		// True only when getDec yields a description, so a failed lookup reads as a missing
		// object.
		boolean exists=false;
		String description=getDec(telbetixObject);
		if (null != description)exists=true;
		return exists;
	}
	

	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}
	

}
