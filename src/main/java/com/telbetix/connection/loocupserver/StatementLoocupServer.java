/*
 * Implements the Statement contract around a ConnectionLoocupServer that is passed in at
 * construction and kept in a field; both query execution and document creation throw
 * UnsupportedOperationException, and debug info is null.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.Statement;

import javax.xml.stream.XMLEventReader;

public class StatementLoocupServer implements Statement {

    /**
     * Only the package-private getter and setter read or replace it, and the no-arg constructor
     * leaves it null.
     */
    private ConnectionLoocupServer connection;

    StatementLoocupServer() {
    }

    /**
     * Runs the no-arg constructor first, then stores the connection through the setter, with no
     * null check.
     */
    StatementLoocupServer( ConnectionLoocupServer connection) {
        this();
        this.setConnection(connection);
    }

    XMLEventReader createDocument( String document) throws javax.xml.stream.FactoryConfigurationError, javax.xml.stream.XMLStreamException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public XMLEventReader executeQuery(String query) throws javax.xml.stream.FactoryConfigurationError {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    ConnectionLoocupServer getConnection() {
        return connection;
    }

    void setConnection(ConnectionLoocupServer connection) {
        this.connection = connection;
    }

    @Override
    public String getDebugInfo() {
        return null;
    }

}
