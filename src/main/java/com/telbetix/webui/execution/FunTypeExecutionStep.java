/*
 * Compares the message type ignoring case, so "fun" passes too; a null type stops without a debug
 * message. Both stop cases return false.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.sico.fun.parser.FUN;

/**
 * Scarta le FUN il cui tipo messaggio non è "FUN"
 */
public class FunTypeExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (null != fun.getMessaggio()) {
			if (!fun.getMessaggio().equalsIgnoreCase("FUN")) {
				getDebugMessageEvent().fire(new DebugMessage("Fun di tipo '" + fun.getMessaggio() + "' non gestita",
						fun.toString()));
				return false;
			}
			return doChain(fun, context);
		}
		return false;
	}

}
