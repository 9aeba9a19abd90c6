package com.telbetix.comp.api;

import com.telbetix.event.MessageEvent;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableContext;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.util.TelbetixID;
import it.zenviro.variables.VariableManager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * What the DAOs of every kind share: loading through reload, the connection, expressions, messages
 * and assignments.
 */
public abstract class AbstractComponentDAO<T extends TelbetixUIComponent> implements ComponentDAO<T>, Serializable {

	/**
	 * Runs the component's FUN and fills it from the reply; shares the variable, connection,
	 * message and view-update helpers every DAO kind uses.
	 */
	private static final long serialVersionUID = 1L;

	@Inject
	private VariableManager variableManager;

	@Inject
	private ConnectionFactory connectionFactory;

	@Inject
	private Event<MessageEvent> messageEvents;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	/**
	 * Runs the component's FUN and fills the component with the reply.
	 */
	protected abstract void reload(T component);

	/**
	 * Always loads, even a component loaded before.
	 */
	@Override
	public void load(T component) {
		// The loaded flag is set only after reload returns, so a reload that throws leaves the
		// flag as it was.
		reload(component);
		component.setLoaded(true);
	}

	@Override
	public void update(T component) {
		load(component);
		// The view is redrawn only after a load that did not throw.
		getViewUpdateEvent().fire(component);
	}

	/**
	 * A component of the kind this DAO serves, with a new key and the FUN.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T buildComponent(String fun) {
		Class<?> type = getClass();
		// Climbs to the class that extends this one directly and reads its type argument; for
		// BoxDAOTelbetix that is Box. The type needs a no-argument constructor.
		while (type.getSuperclass() != AbstractComponentDAO.class) {
			type = type.getSuperclass();
		}
		Type kind = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
		try {
			T component = ((Class<T>) kind).getDeclaredConstructor().newInstance();
			component.setKey(TelbetixID.nextUUID());
			component.setFun(fun);
			return component;
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible constructor surfaces here as an unchecked exception.
			throw new IllegalStateException("Componente " + kind + " non costruibile", e);
		}
	}

	/**
	 * The setup's attributes of the component's kind join those the component has; a component
	 * with none takes the whole setup.
	 */
	@Override
	public void applySetup(T component, Setup setup) {
		// A null or empty setup leaves the component's setup unchanged.
		if (null != setup && !setup.isEmpty()) {
			Map<String, String> attributes = setup.getAttributes(component.getComponentType().getSetupKey());
			if (null != component.getSetup()) {
				// Incoming keys overwrite matching ones, and the other keys already there are
				// kept.
				component.getSetup().getAttributes(component.getComponentType().getSetupKey()).putAll(attributes);
			} else {
				// The component now holds the reply's setup object itself.
				component.setSetup(setup);
			}
		}
	}

	@Override
	public void notifyRemoval(T component) {
	}

	/**
	 * The expression with its variables resolved from the context; "" for an empty one.
	 */
	protected String resolveExpression(VariableContext context, String expression) {
		return variableManager.evaluateExpression(context, expression);
	}

	/**
	 * A connection for the FUN; the caller closes it.
	 */
	protected Connection getConnection(String fun) {
		return connectionFactory.getConnection(fun);
	}

	/**
	 * Fires one MessageEvent for each message of the component.
	 */
	protected void sendMessages(TelbetixUIComponent component) {
		// A null message list fires no events.
		if (null != component.getMessages()) {
			for (TelbeTixMessage m : component.getMessages()) {
				MessageEvent event = new MessageEvent();
				event.setTelbetixMessage(m);
				messageEvents.fire(event);
			}
		}
	}

	protected void executeAssignments(VariableContext context, TelbetixVariables variables) {
		variableManager.executeAssignments(context, variables);
	}

	protected Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}
}
