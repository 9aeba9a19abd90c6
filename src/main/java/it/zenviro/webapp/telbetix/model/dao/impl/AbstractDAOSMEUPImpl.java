/*
 * Helpers shared by DAO classes: an injected connection factory with accessors, and static helpers
 * that escape text for SQL literals. Both escape methods throw a NullPointerException on null
 * text.
 */
package it.zenviro.webapp.telbetix.model.dao.impl;

import it.zenviro.loocup.connector.ConnectionFactory;

import javax.inject.Inject;

public abstract class AbstractDAOSMEUPImpl {

	@Inject
	private ConnectionFactory connectionFactory;

	/**
	 * Escape mark that escapePercAndUnderscore puts before each % and _.
	 */
	private static final String ESCAPE_SQL_PERC_AND_UNDERSCORE = "@";

	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public static String escapeQuotes(String text) {
		return text.replace("'", "''");
	}

	/**
	 * Example: "a_b%" becomes "a@_b@%"; the quote-doubling of escapeQuotes is a separate step.
	 */
	public static String escapePercAndUnderscore(String text) {
		return text.replace("%", ESCAPE_SQL_PERC_AND_UNDERSCORE + "%").replace("_", ESCAPE_SQL_PERC_AND_UNDERSCORE + "_");
	}
}
