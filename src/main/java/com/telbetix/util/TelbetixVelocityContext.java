package com.telbetix.util;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.AbstractContext;
import org.apache.velocity.tools.generic.EscapeTool;

/**
 * Override default Velocity Context: in the override put for TelbetixTable puts a
 * new EscapeTool too
 */
public class TelbetixVelocityContext extends AbstractContext {

	/**
	 * The template reads the table under "table" and the fields under "request".
	 */
	public static final String TABLE = "table";
	public static final String FIELDS = "request";

	/**
	 * Every Velocity context operation is delegated to this wrapped VelocityContext.
	 */
	private final VelocityContext myContext = new VelocityContext();

	/**
	 * Constructors are private. Instances come only from the two factory methods, and each one
	 * fills exactly one kind of content.
	 */
	private TelbetixVelocityContext(final TelbetixTable table) {
		initContext(table);
	}

	private TelbetixVelocityContext(final InputPanelRequest request) {
		initContext(request);
	}

	public static TelbetixVelocityContext createTelbetixTableVelocityContext(final TelbetixTable table) {

		return new TelbetixVelocityContext(table);
	}

	public static TelbetixVelocityContext createTelbetixFieldsVelocityContext(final InputPanelRequest fields) {

		return new TelbetixVelocityContext(fields);
	}

	private void initContext(final TelbetixTable table) {
		myContext.put(TABLE, table);
		// A table context gets the standard EscapeTool. A fields context gets TelbetixEscapeTool
		// under a different key, so each template must use the matching name.
		myContext.put("escapeTool", new EscapeTool());
	}

	private void initContext(final InputPanelRequest request) {
		myContext.put(FIELDS, request);
		myContext.put("telbetixEscapeTool", new TelbetixEscapeTool());
	}

	@Override
	public Object internalGet(final String key) {
		return myContext.get(key);
	}

	@Override
	public Object internalPut(final String key, final Object value) {
		return myContext.put(key, value);
	}

	@Override
	public boolean internalContainsKey(final Object key) {
		return myContext.containsKey(key);
	}

	@Override
	public Object[] internalGetKeys() {
		return myContext.getKeys();
	}

	@Override
	public Object internalRemove(final Object key) {
		return myContext.internalRemove(key);
	}

}
