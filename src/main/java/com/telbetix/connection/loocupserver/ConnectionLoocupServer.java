/*
 * Wraps a LoocupSession as a connector Connection. Metadata reads come from the session, and FUN
 * text is parsed and turned into prepared statements built around this connection. Closing only
 * flips a local flag and leaves the session as it was. The session must be bound through the
 * package-private setter before any metadata or statement call.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.Statement;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection bound to a LoocupSession
 */
public class ConnectionLoocupServer implements Connection
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionLoocupServer.class);

	private boolean closed = false;

	private LoocupSession loocupSession;

	@Override
	public void close()
	{
		LOGGER.trace("Closing connection");
		// Only this connection's flag changes; the session's own closed flag is not set.
		closed = true;
	}
	
	@Override
	public Statement createStatement()
	{
		LOGGER.trace("Create statement");
		return null;
	}

	@Override
	public String getMetaData()
	{
		// Throws NullPointerException if no session was bound, since the field starts as null.
		return loocupSession.getMetadata();
	}

	@Override
	public String getUsername()
	{
		return "Fake username";
	}

	@Override
	public boolean isClosed()
	{
		return closed;
	}

	@Override
	public PreparedStatement prepareStatement(String funAsString)
	{
		// Parsing happens first, so any exception from FUNParser surfaces here before a statement
		// exists.
		return prepareStatement(new FUNParser().parse(funAsString));
	}

	public LoocupSession getLoocupSession()
	{
		return loocupSession;
	}

	/**
	 * Package-private, so only code in this package, such as the factory, can bind the session.
	 */
	void setLoocupSession(LoocupSession loocupSession)
	{
		this.loocupSession = loocupSession;
	}

	@Override
	public PreparedStatement prepareStatement(FUN fun)
	{
		LOGGER.trace("Create preparedstatement");
		PreparedStatementLoocupServer preparedStatement = new PreparedStatementLoocupServer(this, fun);
		// init() is called before returning, so callers never receive a statement that skipped
		// that step.
		preparedStatement.init();
		return preparedStatement;
	}
}
