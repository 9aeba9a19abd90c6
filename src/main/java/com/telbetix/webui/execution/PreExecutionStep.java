/*
 * Link in the FUN pre-execution chain; false stops it.
 */
package com.telbetix.webui.execution;

import it.zenviro.sico.fun.parser.FUN;

public interface PreExecutionStep {

	boolean execute(FUN fun, ExecutionContext context);

	void setSuccessor(PreExecutionStep next);

}
