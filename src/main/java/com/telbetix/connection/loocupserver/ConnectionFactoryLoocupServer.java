/*
 * Hands out connections bound to whichever LoocupSession the container resolves as current when
 * each connection is requested. The session lookup goes through a CDI Instance, so the factory
 * itself holds no session and stays valid across session changes.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for creating Connection
 */
public class ConnectionFactoryLoocupServer implements ConnectionFactory
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionFactoryLoocupServer.class);

	/**
	 * Resolved lazily: each get() asks the container again, so the result reflects the caller's
	 * context at call time, not at injection time.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Override
	public Connection getConnection()
	{
		LOGGER.debug("Getting LoocupServer connection " + getLoocupSession());
		ConnectionLoocupServer conn = new ConnectionLoocupServer();
		// This is a second get() call; the debug line above has already resolved the session once,
		// even when debug logging is off.
		conn.setLoocupSession(getLoocupSession());
		return conn;
	}

	private LoocupSession getLoocupSession()
	{
		return loocupSessionInstance.get();
	}
}
