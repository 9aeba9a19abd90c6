package com.telbetix.webui.execution;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;
import java.util.Optional;

/**
 * Se un oggetto della FUN ha un codice che inizia con "#" interrompe la catena
 * e notifica il completamento della FUN.
 */
public class DiesisStep extends DefaultExecutionStep {

	/**
	 * Stops the chain on the first object whose code starts with "#" and fires a completion event
	 * for it. fun.getTelbetixObjs() must not be null.
	 */
	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		final Optional<TelbetixObject> value = Arrays.stream(fun.getTelbetixObjs()) //
				.filter(o -> hasDiesis(o)) //
				.findFirst();

		if (value.isPresent()) {
			final Diesis d = new Diesis();
			d.setFun(fun);
			d.setObject(value.get());
			context.getCompleteFunEvent().fire(d);
			// Returning false stops the rest of the chain, so CompTypeExecutionStep is not
			// reached.
			return false;
		}
		// Execute next step
		return doChain(fun, context);
	}

	private static boolean hasDiesis(final TelbetixObject o) {
		return null != o.getCodice() && o.getCodice().startsWith("#");
	}

}
