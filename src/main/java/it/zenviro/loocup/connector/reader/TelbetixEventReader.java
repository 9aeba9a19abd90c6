package it.zenviro.loocup.connector.reader;

import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * StAX event reader over a provider reply; adjacent text is coalesced and no DTD or external
 * entity is read.
 */
public class TelbetixEventReader extends EventReaderDelegate {

	public TelbetixEventReader(Reader reader) throws XMLStreamException {
		super(createFactory().createXMLEventReader(reader));
	}

	private static XMLInputFactory createFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Adjacent text pieces arrive as one Characters event instead of several.
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// With DTDs off as well, the parser never loads a DTD or resolves an external entity named
		// in a reply.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}
}
