package com.telbetix.dynamism;

import it.zenviro.dyn.Dynamism;

/**
 * Runs the dynamisms of components.
 */
public interface DynamismManager {

	/**
	 * Runs one dynamism against its source component; a null source throws.
	 */
	void execute(Dynamism dynamism);
}
