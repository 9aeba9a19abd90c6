/*
 * Creates and reloads scheda components. Reload first announces removal of the scheda's current
 * descendants, then resolves the title and FUN, and hands a non-empty FUN to the injected
 * FUNToScheda transformer. The package-private getters and setters let the injected collaborators
 * be read and replaced.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.webui.ComponentRemoved;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.ConversionException;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;

public class SchedaDAOSMEUP extends AbstractComponentDAO<Scheda> implements SchedaDAO {



	@Inject
	private FUNToScheda funToScheda;

	@Inject
	@ComponentRemoved
	private Event<TelbetixUIComponent> componentRemovedSource;

	@Override
	public void applySetup(Scheda comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public Scheda buildComponent(String fun) {
		Scheda scheda = new Scheda();
		scheda.setKey(TelbetixID.nextUUID());
		scheda.setFun(fun);
		return scheda;
	}
	
	Event<TelbetixUIComponent> getComponentRemovedSource() {
		return componentRemovedSource;
	}
	
	FUNToScheda getFunToScheda() {
		return funToScheda;
	}
	
	@Override
	public void notifyRemoval(Scheda s) {
		// The scheda itself is skipped, and only descendants that are TelbetixUIComponent
		// instances are fired on the ComponentRemoved event, one event per component.
		s.descendantsStream().filter(c -> !c.equals(s)).filter(e -> e instanceof TelbetixUIComponent)
	    .map(c -> (TelbetixUIComponent) c).forEach(c -> getComponentRemovedSource().fire(c));
	}

	@Override
	protected void reload(Scheda s) {
		notifyRemoval(s);
		s.setTitle(resolveExpression(s, s.getOTitle()));
		String fun = resolveExpression(s, s.getFun());
		try {
			// A null or empty resolved FUN leaves the scheda unchanged apart from its title; an
			// XMLStreamException from the transformer is wrapped in a ConversionException.
			if (fun != null && !fun.isEmpty()) {
				getFunToScheda().transform(s, fun);
			}
		} catch (XMLStreamException e) {
			// A parse failure reaches the caller.
			throw new ConversionException(e.getMessage(), e);
		}
	}
	
	void setComponentRemovedSource(Event<TelbetixUIComponent> componentRemovedSource) {
		this.componentRemovedSource = componentRemovedSource;
	}

	void setFunToScheda(FUNToScheda funToScheda) {
		this.funToScheda = funToScheda;
	}
}
