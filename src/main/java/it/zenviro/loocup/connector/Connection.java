package it.zenviro.loocup.connector;

import it.zenviro.sico.fun.parser.FUN;

/**
 * A handle on the provider session: FUNs are run through the statements it prepares.
 */
public interface Connection {

	void close();

	Statement createStatement();

	/**
	 * The provider metadata read at login.
	 */
	String getMetaData();

	String getUsername();

	boolean isClosed();

	/**
	 * Two overloads, taking FUN text or a parsed FUN; both give a statement bound to that FUN.
	 */
	PreparedStatement prepareStatement(String fun);

	PreparedStatement prepareStatement(FUN fun);
}
