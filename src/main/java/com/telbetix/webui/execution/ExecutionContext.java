/*
 * Bundles the collaborators the pre-execution steps share: variable and component managers, the
 * completion event, the data- and view-update events, and the current webup.
 */
package com.telbetix.webui.execution;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.variables.VariableManager;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class ExecutionContext {

	/**
	 * Held as an Instance so getWebup resolves the current webup on each call, not once at
	 * injection.
	 */
	@Inject
	@Current
	private Instance<Webup> webupInstance;

	@Inject
	private VariableManager variableManager;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private Event<Diesis> completeFunEvent;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	/**
	 * View-update channel, kept apart from data updates by its qualifier.
	 */
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> updateViewEvent;

	public Event<Diesis> getCompleteFunEvent() {
		return completeFunEvent;
	}

	public ComponentManager getComponentManager() {
		return componentManager;
	}

	public Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	public Event<IdentifiableComponent> getUpdateViewEvent() {
		return updateViewEvent;
	}

	public VariableManager getVariableManager() {
		return variableManager;
	}

	public Webup getWebup() {
		return getWebupInstance().get();
	}

	Instance<Webup> getWebupInstance() {
		return webupInstance;
	}

	/**
	 * Package-private so same-package code can replace where the webup comes from.
	 */
	void setWebupInstance(final Instance<Webup> webupInstance) {
		this.webupInstance = webupInstance;
	}

}
