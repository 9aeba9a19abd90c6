/*
 * Turns a named or literal FUN template into a command string, then fetches the result through the
 * injected service gateway as a table, a tree node or raw XML text. Each call fills placeholders
 * with MessageFormat and logs the command. When a JSF context is active on the thread, each call
 * also posts the command as an info message. getConnectionMetaData instead reads metadata from a
 * connection taken from the inherited factory and closes it in a finally block.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import com.telbetix.comp.api.TelbetixServiceGateway;
import it.zenviro.loocup.connector.Connection;

import it.zenviro.transformer.RawData;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
@Local(GenericTelbetixDAO.class)
public class GenericTelbetixDAOImpl extends AbstractDAOSMEUPImpl implements GenericTelbetixDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(GenericTelbetixDAOImpl.class);

	@Inject
	private FUNProvider funProvider;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Override
	public TelbetixTable getTelbetixTable(String funName, String... params) {
		String rawFunAsString = getFunProvider().getFUN(funName);
		// MessageFormat replaces {0}, {1} and so on with params in order, so a template "X({0})"
		// with params "A" gives "X(A)". A single quote in the template starts a quoted section, so
		// a literal apostrophe must be written as two.
		String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);
		String msg = "FUN: " + funAsString;
		LOGGER.info(msg);
		// getCurrentInstance returns null when no JSF request is active on this thread; the guard
		// skips the UI message and keeps the lookup working then.
		if (null != FacesContext.getCurrentInstance()) {
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg);
			FacesContext.getCurrentInstance().addMessage(null, facesMessage);
		}
		return getTelbetixServiceGateway().get(TelbetixTable.class, funAsString);
	}

	@Override
	public String getTelbetixXML(String funName, String[] params) {
		String rawFunAsString = getFunProvider().getFUN(funName);
		// Only the template source differs from getTelbetixXMLByLiteralFUN, so formatting, logging
		// and fetching follow one path.
		return getTelbetixXMLByLiteralFUN(rawFunAsString, params);
	}

	@Override
	public String getTelbetixXMLByLiteralFUN(String fun, String[] params) {
		String funAsString = MessageFormat.format(fun, (Object[]) params);
		String msg = "FUN: " + funAsString;
		LOGGER.info(msg);
		if (null != FacesContext.getCurrentInstance()) {
			// doubles single quotes and quotes curly braces
			addInfo(null, msg.replaceAll("\\'", "''").replaceAll("\\{", "\'{\'"));
		}
		// If the gateway returns null, getData throws a NullPointerException.
		RawData rawData = getTelbetixServiceGateway().get(RawData.class, funAsString);
		return rawData.getData();
	}

	private static void addInfo(String field, String msg) {
		FacesContext.getCurrentInstance().addMessage(field, createInfoMessage(msg));
	}

	/**
	 * Only the summary is set; the detail stays null.
	 */
	private static FacesMessage createInfoMessage(String msg) {
		return new FacesMessage(FacesMessage.SEVERITY_INFO, msg,
				null
		);
	}

	@Override
	public String getConnectionMetaData() {
		Connection connection = null;
		String dataAsXMLString = null;
		try {
			// If getConnection throws, connection stays null and the finally block skips close.
			connection = getConnectionFactory().getConnection();
			dataAsXMLString = connection.getMetaData();
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return dataAsXMLString;
	}

	public FUNProvider getFunProvider() {
		return funProvider;
	}

	public void setFunProvider(FUNProvider funProvider) {
		this.funProvider = funProvider;
	}

	@Override
	public TelbetixTreeNode getTelbetixTreeNode(String funName, String... params) {
		TelbetixTreeNode telbetixTreeNode = new TelbetixTreeNode();
		Connection connection = null;
		try {
			connection = getConnectionFactory().getConnection();
			String rawFunAsString = getFunProvider().getFUN(funName);
			String funAsString = MessageFormat.format(rawFunAsString, (Object[]) params);
			String msg = "FUN: " + funAsString;
			LOGGER.info(msg);
			if (null != FacesContext.getCurrentInstance()) {
				addInfo(null, msg);
			}
			telbetixTreeNode = getTelbetixServiceGateway().get(TelbetixTreeNode.class, funAsString);
		} finally {
			// The connection is closed whether the gateway call succeeds or throws.
			if (null != connection) {
				connection.close();
			}
		}
		return telbetixTreeNode;
	}

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	protected void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

}
