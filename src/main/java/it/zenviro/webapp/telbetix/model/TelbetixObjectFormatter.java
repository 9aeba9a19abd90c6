package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;

/**
 * Display rules for objects.
 */
public class TelbetixObjectFormatter {

	/**
	 * True for a number (NR) below zero.
	 */
	public static boolean isNegative(TelbetixObject object) {
		try {
			// A null code throws. "-0" has signum 0 and is not negative, while " -1.5 " is
			// negative after trimming. Types other than NR always give false.
			return "NR".equals(object.getTipo()) && new BigDecimal(object.getCodice().trim()).signum() < 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
