package it.zenviro.loocup.connector;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * A statement bound to one FUN.
 */
public interface PreparedStatement extends Statement {

	XMLEventReader executeQuery() throws XMLStreamException;

	/**
	 * Runs the FUN and returns its XML reply.
	 */
	String executeToXMLString();

	/**
	 * TelbeTixException is unchecked; the throws clause only documents it.
	 */
	void executeUpdate() throws TelbeTixException;
}
