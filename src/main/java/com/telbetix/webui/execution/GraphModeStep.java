package com.telbetix.webui.execution;

import com.telbetix.event.DebugMessage;

import it.zenviro.sico.fun.parser.FUN;

/**
 * Modalità grafica: interroga il fun per verificare la modalita' grafica e
 * abilita la dialog grafica in webup
 */
public class GraphModeStep extends DefaultExecutionStep {

	@Override
	public boolean execute(final FUN fun, final ExecutionContext context) {
		if (fun.getGraphicMode() != null && !fun.getGraphicMode().isEmpty()) {
			getDebugMessageEvent().fire(new DebugMessage("Graphic Mode" + fun.getGraphicMode()));
			// These modes are compared ignoring case here, while DynamismManagerImpl.exec compares
			// them with exact case.
			if ("NFIR".equalsIgnoreCase(fun.getGraphicMode()) || "DLG".equalsIgnoreCase(fun.getGraphicMode())
					|| "DLGR".equalsIgnoreCase(fun.getGraphicMode())) {
				context.getWebup().setDialogEnabled(true);
			}
		}
		return doChain(fun, context);
	}

}
