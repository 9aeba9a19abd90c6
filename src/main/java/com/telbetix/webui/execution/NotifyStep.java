/*
 * Chain step that always forwards the FUN; a non-empty notify list is first stored on the current
 * webup as the ids to notify on close.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.sico.fun.parser.FUN;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class NotifyStep extends DefaultExecutionStep {

	/**
	 * Own injected debug event, used here instead of the inherited getter.
	 */
	@Inject
	private Event<DebugMessage> debugMessageEvent;

	/**
	 * deve mettere in webup l'id della componente dialog da notificare alla chiusura
	 */
	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (fun.getNotify() != null && !fun.getNotify().isEmpty()) {
			debugMessageEvent.fire(new DebugMessage("Notify on close: " + fun.getNotify()));
			context.getWebup().setIdsToNotifyOnClose(fun.getNotify());
		}
		return doChain(fun, context);
	}

}
