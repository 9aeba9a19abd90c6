/*
 * Chain step that forwards only when the FUN's program is a known component type; a null program
 * or unknown name returns false.
 */
package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.comp.ComponentType;
import it.zenviro.sico.fun.parser.FUN;

public class CompTypeExecutionStep extends DefaultExecutionStep {

	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (null != fun.getProgramma()) {
			// An unknown name gives an empty Optional.
			if (!ComponentType.fromFunComponentName(fun.getProgramma()).isPresent()) {
				// Only unknown names send a debug message.
				getDebugMessageEvent().fire(new DebugMessage("Componente tipo " + fun.getProgramma() + " non gestito",
						fun.toString()));
				return false;
			}
			return doChain(fun, context);
		}
		return false;
	}

}
