/*
 * Chain step forwarding only FUNs whose function text contains "JA_00"; a null function stops
 * silently, others send a debug message. Both return false.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.sico.fun.parser.FUN;

/**
 * Scarta le FUN la cui funzione non contiene "JA_00"
 */
public class ServiceExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (null != fun.getFunzione()) {
			if (!fun.getFunzione().contains("JA_00")) {
				getDebugMessageEvent().fire(new DebugMessage("Fun di tipo '" + fun.getMessaggio() + "' non gestita",
						fun.toString()));
				return false;
			}
			return doChain(fun, context);
		}
		return false;
	}

}
