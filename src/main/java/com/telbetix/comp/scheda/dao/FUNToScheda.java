package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.dyn.XMLToDynamism;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.FUNTransformer;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.variables.VariableManager;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.enterprise.inject.Any;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;


/**
 * Reads the reply of a scheda FUN into the scheda (see "Provider replies" in the README): each Sez
 * element is a section; each element a section holds is a component, built from its Fun by the DAO
 * of the kind its tag names (with none, an unknown component); each DYN element inside a component
 * is one of its dynamisms. Lay sizes the scheda, Layout places its sections by Name and Variables
 * run in its context. The first component of each section loads at once, the others when shown.
 */
public class FUNToScheda extends FUNTransformer {

	private static final String SECTION = "Sez";
	private static final String DYNAMISM = "DYN";
	private static final String LAY = "Lay";
	private static final String LAYOUT = "Layout";

	@Inject
	private ConnectionFactory connectionFactory;

	@Inject
	private VariableManager variableManager;

	@Inject
	@Any
	private Instance<Object> beans;

	public void transform(Scheda scheda, String fun) throws XMLStreamException {
		String xml;
		// The connection is obtained outside the try, so if getConnection throws there is nothing
		// to close.
		Connection conn = connectionFactory.getConnection(fun);
		try {
			setConnection(conn);
			xml = executeFun(fun);
		} finally {
			conn.close();
		}
		// Variables come from a separate parse of the same reply. They are applied only after
		// every component is built.
		TelbetixVariables variables = readVariables(parse(xml));
		scheda.setDebugInfo(xml);
		// These are reset so a reload keeps no sections or layout from the previous reply.
		scheda.setSections(new ArrayList<>());
		scheda.setLayout(null);
		scheda.setLaySetup(null);
		FUNToLayouts<Section> layouts = new FUNToLayouts<>();
		layouts.setContentTransformer(area -> section(scheda, area));
		List<Runnable> firstLoads = new ArrayList<>();
		// What each open element made: a section, a component, or the element itself.
		Deque<Object> open = new ArrayDeque<>();
		XMLEventReader reader = new TelbetixEventReader(new StringReader(xml));
		while (reader.hasNext()) {
			XMLEvent e = reader.nextEvent();
			if (e.isEndElement()) {
				// Each end element pops exactly one entry. Since a Layout start pushes nothing,
				// readLayout must consume through the Layout's own end element.
				open.pop();
			} else if (e.isStartElement() && LAYOUT.equals(e.asStartElement().getName().getLocalPart())) {
				scheda.setLayout(layouts.readLayout(reader, e.asStartElement()));
			} else if (e.isStartElement()) {
				StartElement s = e.asStartElement();
				String name = s.getName().getLocalPart();
				Object parent = open.peek();
				// By default the element itself is pushed. Children of a DYN, Lay or unrecognised
				// element therefore never see a section as their parent and never become
				// components.
				Object made = s;
				if (LAY.equals(name)) {
					scheda.setLaySetup(new XMLtoLay().apply(s));
				} else if (SECTION.equals(name)) {
					Section section = XMLToSection.transform(s);
					section.setParentComponent(scheda);
					scheda.addSection(section);
					made = section;
				} else if (DYNAMISM.equals(name) && parent instanceof TelbetixUIComponent) {
					((TelbetixUIComponent) parent).addDynamism(XMLToDynamism.transform(s));
				} else if (parent instanceof Section) {
					made = component(scheda, (Section) parent, s, firstLoads);
				}
				open.push(made);
			}
		}
		if (null != variables) {
			variableManager.executeAssignments(scheda, variables);
		}
		// First loads run only after the variables are assigned, so the loaded components see
		// them.
		firstLoads.forEach(Runnable::run);
	}

	/**
	 * The component of an element of a section, its Id, Tit, Class and Ico read as an unknown
	 * component's; the first of the section is to load at once.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private TelbetixUIComponent component(Scheda scheda, Section section, StartElement s, List<Runnable> firstLoads) {
		String tag = s.getName().getLocalPart();
		// A tag that matches no type is treated as UNK.
		ComponentType type = Arrays.stream(ComponentType.values()).filter(t -> t.getXMLTagName().equals(tag)).findFirst().orElse(ComponentType.UNK);
		Instance<?> dao = beans.select(type.getTypeLiteral());
		UnknownComponent read = XMLToUnknown.transform(s);
		TelbetixUIComponent c = read;
		// With no resolvable DAO, the component stays the unknown component as read and is never
		// loaded.
		if (dao.isResolvable()) {
			ComponentDAO componentDAO = (ComponentDAO) dao.get();
			Attribute fun = s.getAttributeByName(new QName("Fun"));
			TelbetixUIComponent built = componentDAO.buildComponent(null == fun ? null : fun.getValue());
			built.setOid(read.getOid());
			built.setOTitle(read.getTitle());
			built.setTitle(read.getTitle());
			built.setStyleClass(read.getStyleClass());
			built.setIco(read.getIco());
			// This is checked before this component is added to the section below, so only the
			// section's first component is queued.
			if (!section.getHasComponents()) {
				firstLoads.add(() -> componentDAO.load(built));
			}
			c = built;
		}
		c.setWebup(scheda.getWebup());
		c.setParentComponent(section);
		section.addComponent(c);
		return c;
	}

	/**
	 * The section a leaf of the layout names by Name.
	 */
	private static Section section(Scheda scheda, StartElement area) {
		Attribute name = area.getAttributeByName(new QName("Name"));
		// A leaf with no Name, or one matching no section OID, yields null.
		return scheda.getSections().stream().filter(s -> null != name && name.getValue().equals(s.getOID())).findFirst().orElse(null);
	}
}
