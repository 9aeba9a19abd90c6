/*
 * Serializable holder for one dynamism: target names, title, triggering event, exec string,
 * enabled value, implicit variables and the variable assignments to run. Collection-valued getters
 * create an empty instance on first access, so callers such as XMLToDynamism can add to them
 * without a null check. Both constructors start the event at DEFAULT_EVENT, and only setEvent
 * replaces it. exec and both implicitVariables overloads return this so calls can be chained.
 */
package it.zenviro.dyn;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
* class-container for dynamism lists
*/
public class Dynamism implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Event name kept when no When attribute overrides it.
	 */
	public static final String DEFAULT_EVENT = "defaultevent";
    private List<String> targets;
    private String title;
    private String event;
    private Map<String, String> implicitVariables;
    private String exec;
	private TelbetixVariables variables;
	private TelbetixUIComponent source;
    private String enabled;
	
    public Dynamism() {
        this.event = DEFAULT_EVENT;
    }
    public Dynamism (TelbetixUIComponent source) {
        this.event = DEFAULT_EVENT;
		this.source = source;
    }
	public Dynamism exec(String v) {
		this.exec = v;
		return this;
	}
	public String getEnabled() {
		return enabled;
	}
	public String getEvent() {
		return event;
	}

	public String getExec() {
		return exec;
	}

	public Map<String, String> getImplicitVariables() {
		if (null ==implicitVariables)
			implicitVariables = new HashMap<>();
		return implicitVariables;
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	public List<String> getTargets() {
		if (null ==targets)
			targets = new LinkedList<>();
		return targets;
	}
	public String getTitle() {
		return title;
	}
	public TelbetixVariables getVariables() {
		if (null==variables)
			variables = new TelbetixVariables();
		return variables;
	}

	/**
	 * Copies each value's code under its key, overwriting existing keys; a null code is stored as
	 * null, and m itself must not be null.
	 */
	public Dynamism implicitVariables(Map<String, TelbetixObject> m) {
		m.forEach((k, v)->{
			getImplicitVariables().put(k,v.getCodice());
		});
		return this;
	}
	
	public Dynamism implicitVariables(TelbetixObject so) {
		// Type and parameter fall back to "" when the object has no class or the field is null,
		// and the other three values fall back the same way.
		String t1 = so.getTelbetixClass() != null && so.getTelbetixClass().getTipo() != null ? so.getTelbetixClass().getTipo() : "";
		String p1 = so.getTelbetixClass() != null && so.getTelbetixClass().getParametro() != null ? so.getTelbetixClass().getParametro() : "";
		String k1 = so.getCodice() == null ? "" : so.getCodice();
		String nm = so.getNome() == null ? "" : so.getNome(); 
		String fu = so.getExec() == null ? "" : so.getExec();
		Map<String, String> ivs = getImplicitVariables();
		// The five fixed keys are overwritten on each call, so only the last object applied is
		// kept.
		ivs.put("T1", t1);
		ivs.put("P1", p1);
		ivs.put("K1", k1);
		ivs.put("FU", fu);
		ivs.put("NM", nm);
		return this;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

    public void setEvent(String event) {
        this.event = event;
    }

	public void setSource(TelbetixUIComponent source) {
		this.source= source;
	}

	public void setTargets(List<String> targets) {
		this.targets = targets;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	@Override
	public String toString() {
		// Reads the fields directly instead of through the lazy getters, so collections never
		// accessed print as null; source and enabled are not included.
		return "Dynamism{" +
				"targets=" + targets +
				", title=" + title +
				", event=" + event +
				", implicitVariables=" + implicitVariables +
				", exec=" + exec +
				", TelbetixVariables="+variables+
				'}';
	}
}
