/*
 * Runs a Dynamism on its source component. Implicit variables go into the source and the enabled
 * expression is checked. Each target key is evaluated and looked up through the component manager.
 * Source variables and the dynamism's assignments are then applied to every target found. Targets
 * get a data-update event unless an exec expression is set; then the evaluated FUN string becomes
 * a dialog-closed, back, exit or data-update event instead. Each step also reports through
 * debug-message events.
 */
package com.telbetix.dynamism;

import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.event.DebugMessage;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.DialogClosedEvent;
import com.telbetix.gui.ExitEvent;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;
import it.zenviro.variables.VariableManager;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class DynamismManagerImpl implements DynamismManager {

	private static final Logger LOGGER = Logger.getLogger(DynamismManagerImpl.class.getName());

	@Inject
	private VariableManager variableManager;

	@Inject
	private ComponentManager componentManager;

	@Inject
	private TelbetixFacade telbetixFacade;

	@Inject
	private Event<BackEvent> backEvent;

	@Inject
	private Event<DialogClosedEvent> dialogClosedEvent;

	@Inject
	private Event<ExitEvent> exitEvent;

	@Inject
	private Event<DebugMessage> debugMessageEvent;

	/**
	 * Data-update channel; it receives the webup, a resolved target or a notify component,
	 * depending on the path taken.
	 */
	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	/**
	 * A null or blank enabled expression means enabled. Otherwise the expression is evaluated
	 * against the source; an empty result counts as disabled, and any other result is passed to
	 * the variable manager's validation.
	 */
	private boolean checkEnabled(final Dynamism dynamism, final TelbetixUIComponent source) {
		if ((null == dynamism.getEnabled()) || (dynamism.getEnabled().trim().isEmpty())) {
			return true;
		}
		final String condition = getVariableManager().evaluateExpression(source, dynamism.getEnabled());
		return (!condition.isEmpty()) && getVariableManager().validateExpression(condition);
	}

	/**
	 * Gestione per il campo exec: chiusura dialog, ritorno indietro, uscita oppure
	 * aggiornamento dei componenti.
	 */
	private void exec(final TelbetixUIComponent comp, final String fun) {

		// The FUN string is stored on the webup before any branch runs, including the early close
		// and exit branches.
		final Webup wu = comp.getWebup();
		wu.setFun(fun);
		final FUN f = new FUNParser().parse(fun);

		// A virtual CLOSE closes the dialog when the webup has dialog mode enabled and otherwise
		// goes back; EXIT fires regardless of dialog state.
		if (f.isVirtual() && f.getVirtualFUN().equals(FUN.VirtualFUN.CLOSE)
				&& wu.isDialogEnabled()) {
			getDialogClosedEvent().fire(new DialogClosedEvent());
		} else if (f.isVirtual() && f.getVirtualFUN().equals(FUN.VirtualFUN.CLOSE)
				&& !wu.isDialogEnabled()) {
			getBackEvent().fire(new BackEvent());
		} else if (f.isVirtual() && f.getVirtualFUN().equals(FUN.VirtualFUN.EXIT)) {
			getExitEvent().fire(new ExitEvent());
		} else {
			final String mod = f.getGraphicMode();
			// These modes compare case-sensitively here; a match refreshes the whole webup without
			// loading anything through the facade.
			if ("NFIR".equals(mod) || "DLG".equals(mod) || "DLGR".equals(mod)) {
				getUpdateDataEvent().fire(wu);
			} else {
				// With a notify key the FUN is loaded and the notify expression resolved as a
				// target. The target is refreshed only when it exists and the loaded component is
				// non-visual; a visual component, an empty Optional or an unknown notify key all
				// refresh the webup instead.
				if ((null != f.getNotify()) && (!f.getNotify().isEmpty())) {
					// The facade gives no component when the chain refuses the FUN; the webup is
					// then refreshed.
					final Optional<TelbetixUIComponent> c = getTelbetixFacade().load(wu, fun);
					final TelbetixUIComponent toNotify = resolveTarget(comp, f.getNotify());
					if ((toNotify != null) && c.isPresent() && (!c.get().getComponentType().isVisual())) {
						getUpdateDataEvent().fire(toNotify);
					} else {
						getUpdateDataEvent().fire(wu);
					}
				} else {
					getUpdateDataEvent().fire(wu);
				}
			}
		}

	}


	@Override
	public void execute(final Dynamism dynamism) {

		// Identify source component for dynamism
		final TelbetixUIComponent source = dynamism.getSource();
		// A missing source fails at once, before any variable is touched.
		if (null == source) {
			throw new NullPointerException("Source component must not be null");
		}

		// Implicit variables go in first so the enabled, target and exec expressions below can use
		// them; equal keys are overwritten.
		source.getVariables().putAll(dynamism.getImplicitVariables());

		// Check enabled expression
		if (!checkEnabled(dynamism, source)) {
			LOGGER.log(Level.FINEST, "Dynamism is not enbled because of " + dynamism.getEnabled() + ": "
					+ getVariableManager().evaluateExpression(source, dynamism.getEnabled()));

			sendMessage("Dynamism", "Dynamism is not enbled");
			return;
		}

		// Identify target component for dynamism
		if (dynamism.getTargets().isEmpty()) {
			// With no targets the assignments run on the source itself, and this branch fires no
			// update event.
			executeAssignmentsInTarget(source, dynamism);
			LOGGER.log(Level.FINEST, "No target for dynamism");
			sendMessage("Dynamism", "No target for dynamism");

		} else {

			// Keys that resolve to no component are dropped by the filter, so one unknown target
			// does not stop the others.
			dynamism.getTargets() //
					.stream() //
					.map(v -> resolveTarget(source, v)) //
					.filter(t -> null != t) //
					.forEach(target -> {
						// Execute assignements in target components
						executeAssignmentsInTarget(target, dynamism);
						// Fire event for updating the target component
						LOGGER.log(Level.FINEST, "Firing update event on target {0} due to dynamism", target);
						sendMessage("Dynamism", " Firing update event on:" + target);

						// The per-target refresh is skipped when exec is set, leaving the refresh
						// to exec().
						if ((null == dynamism.getExec()) || dynamism.getExec().trim().isEmpty()) {
							getUpdateDataEvent().fire(target);
						}
					});
		}

		// Check if dynamism execute a FUN key
		if ((null != dynamism.getExec()) && (!dynamism.getExec().isEmpty())) {

			// The exec text is an expression evaluated against the source; an empty result skips
			// dispatch entirely.
			final String fun = getVariableManager().evaluateExpression(source, dynamism.getExec());
			if (!fun.isEmpty()) {
				exec(source, fun);
			}
		}

	}

	/**
	 * Copies all source variables into the target, overwriting equal keys, then runs the
	 * dynamism's assignments from source to target. When the target is the source, the copy
	 * changes nothing.
	 */
	private void executeAssignmentsInTarget(final TelbetixUIComponent targetComponent, final Dynamism dynamism) {
		final TelbetixUIComponent source = dynamism.getSource();
		targetComponent.getVariables().putAll(source.getVariables());
		getVariableManager().executeAssignments(source, targetComponent, dynamism.getVariables());
	}

	/**
	 * Package-private getters and setters let same-package code replace each collaborator; every
	 * internal use goes through the getters, so a replacement takes effect.
	 */
	Event<BackEvent> getBackEvent() {
		return backEvent;
	}

	ComponentManager getComponentManager() {
		return componentManager;
	}

	Event<DebugMessage> getDebugMessageEvent() {
		return debugMessageEvent;
	}

	Event<DialogClosedEvent> getDialogClosedEvent() {
		return dialogClosedEvent;
	}

	Event<ExitEvent> getExitEvent() {
		return exitEvent;
	}

	TelbetixFacade getTelbetixFacade() {
		return telbetixFacade;
	}

	Event<IdentifiableComponent> getUpdateDataEvent() {
		return updateDataEvent;
	}

	VariableManager getVariableManager() {
		return variableManager;
	}

	/**
	 * Evaluates the target id as an expression against the source, then looks up the resulting key
	 * relative to the source. Returns null when nothing matches, after a debug message and a
	 * warning log, so callers must check for null.
	 */
	private TelbetixUIComponent resolveTarget(final TelbetixUIComponent source, final String targetId) {
		LOGGER.log(Level.FINEST, "Target for dynamism is {0}", targetId);
		final String resolvedTargetKey = getVariableManager().evaluateExpression(source, targetId);
		LOGGER.log(Level.FINEST, "Resolved target for dynamism is {0}", resolvedTargetKey);
		final TelbetixUIComponent targetComponent = getComponentManager().getIdentifiableComponentByKey(source, resolvedTargetKey);
		if (targetComponent == null) {
			sendMessage("Dynamism", "target id:" + resolvedTargetKey + " target not found");
			LOGGER.log(Level.WARNING, "Component " + targetId + "->" + resolvedTargetKey + " not found");
		} else {
			sendMessage("Dynamism", "target id:" + resolvedTargetKey + " target comp:" + targetComponent);
		}
		return targetComponent;
	}

	/**
	 * The context names where the message comes from, for example "Dynamism".
	 */
	private void sendMessage(final String context, final String msg) {
		// A new message object is built for each call.
		final DebugMessage message = new DebugMessage();
		message.setContext(context);
		message.setMessage(msg);
		getDebugMessageEvent().fire(message);
	}

	void setBackEvent(final Event<BackEvent> backEvent) {
		this.backEvent = backEvent;
	}

	void setComponentManager(final ComponentManager componentManager) {
		this.componentManager = componentManager;
	}

	void setDebugMessageEvent(final Event<DebugMessage> debugMessageEvent) {
		this.debugMessageEvent = debugMessageEvent;
	}

	void setDialogClosedEvent(final Event<DialogClosedEvent> dialogClosedEvent) {
		this.dialogClosedEvent = dialogClosedEvent;
	}

	void setExitEvent(final Event<ExitEvent> exitEvent) {
		this.exitEvent = exitEvent;
	}

	void setTelbetixFacade(final TelbetixFacade telbetixFacade) {
		this.telbetixFacade = telbetixFacade;
	}

	void setUpdateDataEvent(final Event<IdentifiableComponent> updateDataEvent) {
		this.updateDataEvent = updateDataEvent;
	}

	void setVariableManager(final VariableManager variableManager) {
		this.variableManager = variableManager;
	}

}
