/*
 * Each method forwards its arguments unchanged to the injected GenericTelbetixDAO and returns its
 * result as is. All failures, logging and UI messages come from the DAO. If the DAO is null, each
 * call throws a NullPointerException.
 */
package it.zenviro.webapp.telbetix.model.facade;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * A thin pass-through to GenericTelbetixDAO that adds no logic of its own. It is Serializable, so it
 * can live in session-scoped beans.
 */
public class GenericTelbetixFacadeImpl implements Serializable, GenericTelbetixFacade {

	private static final long serialVersionUID = 1L;

	@Inject
	private GenericTelbetixDAO genericTelbetixDAO;

	@Override
	public TelbetixTable getTelbetixTable(String funName, String... params) {
		return getGenericTelbetixDAO().getTelbetixTable(funName, params);
	}

	public GenericTelbetixDAO getGenericTelbetixDAO() {
		return genericTelbetixDAO;
	}

	public void setGenericTelbetixDAO(GenericTelbetixDAO genericTelbetixDAO) {
		this.genericTelbetixDAO = genericTelbetixDAO;
	}

	/**
	 * Individual string arguments are packed by Java into one array, which goes to the DAO's
	 * String[] parameter unchanged.
	 */
	@Override
	public String getTelbetixXML(String funName, String... params) {
		return getGenericTelbetixDAO().getTelbetixXML(funName, params);
	}

	@Override
	public String getConnectionMetaData() {
		return getGenericTelbetixDAO().getConnectionMetaData();
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(String fun, String... params) {
		return getGenericTelbetixDAO().getTelbetixXMLByLiteralFUN(fun, params);
	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String funName, String... params) {
		return getGenericTelbetixDAO().getTelbetixTreeNode(funName, params);
	}

}
