/*
 * Base for chain steps: each step runs its own check, then calls doChain, which hands the FUN to
 * the successor or ends the chain with true.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.sico.fun.parser.FUN;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public abstract class DefaultExecutionStep implements PreExecutionStep {

	private PreExecutionStep successor;

	@Inject
	private Event<DebugMessage> debugMessageEvent;

	/**
	 * A null FUN or context returns false without reaching the successor; with no successor set,
	 * this step is last and the chain succeeds.
	 */
	public final boolean doChain(final FUN fun, final ExecutionContext context) {
		if ((null == fun) || (null == context)) {
			return false;
		}

		if (null != successor) {
			return successor.execute(fun, context);
		}

		return true;
	}

	@Override
	public void setSuccessor(final PreExecutionStep successor) {
		this.successor = successor;
	}

	protected Event<DebugMessage> getDebugMessageEvent() {
		return debugMessageEvent;
	}

	protected void setDebugMessageEvent(final Event<DebugMessage> debugMessageEvent) {
		this.debugMessageEvent = debugMessageEvent;
	}
}
