package it.zenviro.transformer.rep;

import it.zenviro.transformer.htm.TelbetixHtm;

/**
 * The reply of a REP FUN: a link to the report, which may hold variables, or the report itself.
 */
public class TelbetixREP extends TelbetixHtm {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no state: link, document and debug info behave as in TelbetixHtm.
	 */
	public TelbetixREP(String link, String document, String debugInfo) {
		super(link, document, debugInfo);
	}
}
