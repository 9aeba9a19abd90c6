package it.zenviro.comp;

import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import java.util.List;
import java.util.Map;

/**
 * A scope of variables: the webup (WUP), a scheda directly under it (SCH), or a section (SEC).
 * Lookups climb from a context to its parents.
 */
public interface VariableContext extends IdentifiableComponent {

	enum ContextType {
		WUP, SCH, SEC
	}

	/**
	 * The value held in this context; "NAME:start:length" gives a part of it.
	 */
	String getValue(String name);

	/**
	 * The value held here or, failing that, in the nearest parent that holds it.
	 */
	String findValue(String name);

	/**
	 * The kind of scope this context represents, WUP, SCH or SEC.
	 */
	ContextType getContextType();

	/**
	 * Returns null at the top of the chain. Walks up through the parents stop there.
	 */
	VariableContext getParentVariableContext();

	/**
	 * This context, then its parents up to the webup.
	 */
	List<VariableContext> getVariableContextAnchestors();

	Map<String, String> getVariables();

	void putValue(String name, String value);

	Webup getWebup();

	void setWebup(Webup webup);
}
