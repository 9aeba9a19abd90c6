package it.zenviro.setup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Assignments such as "A(1) B(x)" to run in each variable scope: Sch (the outermost scheda), Ssc
 * (the nearest scheda), Sec (the nearest section) and Loo (the webup).
 */
public class TelbetixVariables implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each list keeps its assignments in reply order. The reader adds only attributes that are
	 * present and not blank.
	 */
	private final List<String> schExpressions = new ArrayList<>();
	private final List<String> sscExpressions = new ArrayList<>();
	private final List<String> secExpressions = new ArrayList<>();
	private final List<String> looExpressions = new ArrayList<>();

	/**
	 * Returns the live list, so callers add to it or clear it in place.
	 */
	public List<String> getSchExpressions() {
		return schExpressions;
	}

	public List<String> getSscExpressions() {
		return sscExpressions;
	}

	public List<String> getSecExpressions() {
		return secExpressions;
	}

	public List<String> getLooExpressions() {
		return looExpressions;
	}

	@Override
	public String toString() {
		return "Sch=" + schExpressions + ", Ssc=" + sscExpressions + ", Sec=" + secExpressions + ", Loo=" + looExpressions;
	}
}
