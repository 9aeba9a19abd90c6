/*
 * Nested-set tree node: id, left and right bounds, depth level and root, each readable and
 * settable.
 */
package org.zennedex.jpa.nestedset;

public interface NodeInfo {
	Long getId();

	int getLeftValue();

	int getRightValue();

	int getLevel();

	Long getRootValue();

	void setLeftValue(int leftValue);

	void setRightValue(int rightValue);

	void setLevel(int level);

	void setRootValue(Long rootValue);
}
