package it.zenviro.loocup.connector;

import java.io.Serializable;

public interface ConnectionFactory extends Serializable {

	Connection getConnection();

	/**
	 * A connection to run that FUN on.
	 */
	default Connection getConnection(String fun) {
		// By default the FUN is ignored and the plain connection is returned.
		return getConnection();
	}
}
