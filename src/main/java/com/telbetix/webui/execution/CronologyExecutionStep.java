package com.telbetix.webui.execution;

import it.zenviro.sico.fun.parser.FUN;

/**
 * Nel caso in cui la logica di cronologia sia da implementare qui si può
 * scrivere lo step di esecuzione
 */
public class CronologyExecutionStep extends DefaultExecutionStep {

	/**
	 * This step never blocks. It always passes the FUN on to the next step.
	 */
	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (null != fun.getCro() && !fun.getCro().isEmpty()) {
			// TODO implementare la logica della cronologia
		}
		return doChain(fun, context);
	}

}
