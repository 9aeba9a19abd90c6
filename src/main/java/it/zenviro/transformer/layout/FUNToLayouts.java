package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.FUNTransformer;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the layouts of a reply: each Layout element is a tree of Sec areas, and each leaf area
 * gets the content the content transformer makes of its element (see "Provider replies" in the
 * README).
 */
public class FUNToLayouts<T extends Serializable> extends FUNTransformer {

	private static final String LAYOUT = "Layout";
	private static final String SECTION = "Sec";

	/**
	 * Optional: when it is null, the leaves get no content.
	 */
	private Function<StartElement, T> contentTransformer;

	public void setContentTransformer(Function<StartElement, T> contentTransformer) {
		this.contentTransformer = contentTransformer;
	}

	/**
	 * The layouts of the reply in their order; the first is the default one.
	 */
	public List<NodeLayout<T>> transform(String fun) {
		List<NodeLayout<T>> layouts = new ArrayList<>();
		try {
			// Events are pulled once. readLayout consumes a Layout's events up to its end tag, so
			// this loop resumes after it.
			XMLEventReader reader = new TelbetixEventReader(new StringReader(executeFun(fun)));
			while (reader.hasNext()) {
				XMLEvent e = reader.nextEvent();
				// Layout elements are found at any depth. A Layout inside another Layout is passed
				// over as an ordinary element.
				if (e.isStartElement() && LAYOUT.equals(e.asStartElement().getName().getLocalPart())) {
					layouts.add(readLayout(reader, e.asStartElement()));
				}
			}
		} catch (XMLStreamException e) {
			throw new ConversionException("Layout non leggibile: " + e.getMessage(), e);
		}
		return layouts;
	}

	/**
	 * The area of the element just read and, up to its end, its Sec areas (other elements are
	 * passed over); a Sec without Sec areas is a leaf and holds the content of its element.
	 */
	public NodeLayout<T> readLayout(XMLEventReader reader, StartElement start) throws XMLStreamException {
		NodeLayout<T> node = new NodeLayout<>();
		for (Iterator<Attribute> i = start.getAttributes(); i.hasNext();) {
			Attribute a = i.next();
			node.getAttributes().put(a.getName().getLocalPart(), a.getValue());
		}
		node.setDim(node.getAttributes().get("Dim"));
		// Only "Yes", in any case, means horizontal; an absent attribute means vertical.
		node.setHorizontal("Yes".equalsIgnoreCase(node.getAttributes().get("Horizontal")));
		// depth counts the non-Sec elements open inside this area, so their end tags are not taken
		// for this area's own.
		int depth = 0;
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isStartElement() && SECTION.equals(e.asStartElement().getName().getLocalPart())) {
				// A Sec nested inside other elements still becomes a child. The recursive call
				// consumes that Sec's end tag.
				node.getChildren().add(readLayout(reader, e.asStartElement()));
			} else if (e.isStartElement()) {
				depth++;
			} else if (e.isEndElement() && depth-- == 0) {
				break;
			}
		}
		// Only a Sec leaf gets content, so a Layout without Sec areas stays empty. The transformer
		// sees only the start element, after its events have been read.
		if (node.getChildren().isEmpty() && null != contentTransformer && SECTION.equals(start.getName().getLocalPart())) {
			node.setContent(contentTransformer.apply(start));
		}
		return node;
	}
}
