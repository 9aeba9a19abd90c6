/*
 * Links a fixed chain per call: graphic mode, notify, cronology, FUN type, diesis marker,
 * component type. The FUN passes only if every step forwards it.
 */
package com.telbetix.webui.execution;

import it.zenviro.sico.fun.parser.FUN;

import java.io.Serializable;

import javax.inject.Inject;

public class FunPreExecutor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private ExecutionContext context;

	@Inject
	private GraphModeStep graphModeStep;

	@Inject
	private NotifyStep notifyStep;

	@Inject
	private CronologyExecutionStep cronologyExecutionStep;

	@Inject
	private FunTypeExecutionStep funTypeExecutionStep;

	@Inject
	private DiesisStep diesisStep;

	@Inject
	private CompTypeExecutionStep compTypeExecutionStep;

	/**
	 * Executes Catena logic (eg: verify GUI Component, verify grafic mode, notify,
	 * check cronology)
	 */
	public boolean preExecuteFun(final FUN fun) {
		final PreExecutionStep[] steps = createSteps(fun);
		if ((null == steps) || (0 == steps.length)) {
			return false;
		}
		return steps[0].execute(fun, context);
	}

	private PreExecutionStep[] createSteps(final FUN fun) {
		final PreExecutionStep[] steps = { graphModeStep, notifyStep, cronologyExecutionStep, funTypeExecutionStep,
				diesisStep, compTypeExecutionStep };

		// Links each step to the next; the last step gets no successor here, so its doChain ends
		// the chain with true.
		for (int i = 1; i < steps.length; i++) {
			steps[i - 1].setSuccessor(steps[i]);
		}

		return steps;
	}

}
