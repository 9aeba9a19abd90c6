package it.zenviro.loocup.connector;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;

public interface Statement {

	/**
	 * FactoryConfigurationError is an Error, so callers need not catch it.
	 */
	XMLEventReader executeQuery(String query) throws FactoryConfigurationError;

	/**
	 * The raw XML reply of the last execution, or null.
	 */
	String getDebugInfo();
}
