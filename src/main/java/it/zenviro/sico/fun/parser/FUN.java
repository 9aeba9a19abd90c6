package it.zenviro.sico.fun.parser;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A FUN as a list of sections KEY(content): F(component;service;method), the objects 1(T;P;K) to
 * 9(…), SS(setup), G(graphic mode), NOTIFY(ids), CRO(cronology) and any other key, kept as
 * written. Text that is not a list of sections is kept as it is and every getter answers null.
 */
public class FUN implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum VirtualFUN {
		CLOSE, EXIT
	}

	private final String text;

	/**
	 * Each section as {blanks before it, key, content}; null when the text could not be parsed.
	 */
	private final List<String[]> sections;

	private final String trailing;

	/**
	 * A null sections list means the text did not parse; trailing is then unused and toString
	 * gives the text back.
	 */
	FUN(String text, List<String[]> sections, String trailing) {
		this.text = text;
		this.sections = sections;
		this.trailing = trailing;
	}

	private String getSection(String key) {
		if (null != sections) {
			for (String[] s : sections) {
				// Keys match regardless of case, and when a key repeats the first section wins.
				if (s[1].equalsIgnoreCase(key)) {
					return s[2];
				}
			}
		}
		return null;
	}

	/**
	 * The index-th token of F(…), null when absent or blank.
	 */
	private String getHeadToken(int index) {
		String head = getSection("F");
		if (null == head) {
			return null;
		}
		// Limit -1 keeps trailing empty tokens: "A;;" gives three tokens, so index 2 is blank and
		// gives null rather than falling out of range.
		String[] tokens = head.split(";", -1);
		if (index >= tokens.length || tokens[index].trim().isEmpty()) {
			return null;
		}
		return tokens[index].trim();
	}

	/**
	 * The component, first token of F(…).
	 */
	public String getProgramma() {
		return getHeadToken(0);
	}

	/**
	 * The service, second token of F(…).
	 */
	public String getFunzione() {
		return getHeadToken(1);
	}

	/**
	 * The message type: "FUN" when the text starts with F(…), otherwise the key of its first
	 * section.
	 */
	public String getMessaggio() {
		if (null == sections) {
			return null;
		}
		// When sections is not null it is never empty, because the parser gives null instead of an
		// empty list.
		String key = sections.get(0)[1];
		return "F".equalsIgnoreCase(key) ? "FUN" : key;
	}

	public String getGraphicMode() {
		return getSection("G");
	}

	public String getNotify() {
		return getSection("NOTIFY");
	}

	public String getCro() {
		return getSection("CRO");
	}

	/**
	 * A virtual FUN names CLOSE or EXIT as its component, with or without a leading *.
	 */
	public boolean isVirtual() {
		return null != getVirtualFUN();
	}

	public VirtualFUN getVirtualFUN() {
		String programma = getProgramma();
		if (null != programma) {
			// Only one leading * is dropped, so "*CLOSE" and "close" both match CLOSE.
			String name = programma.startsWith("*") ? programma.substring(1) : programma;
			for (VirtualFUN v : VirtualFUN.values()) {
				if (v.name().equalsIgnoreCase(name)) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * The objects of the sections 1(…) to 9(…), in that order.
	 */
	public TelbetixObject[] getTelbetixObjs() {
		List<TelbetixObject> objs = new ArrayList<>();
		// Absent sections are skipped, so after a gap the array index no longer matches the
		// section number.
		for (int i = 0; i < 9; i++) {
			TelbetixObject o = getTelbetixObjs(i);
			if (null != o) {
				objs.add(o);
			}
		}
		return objs.toArray(new TelbetixObject[0]);
	}

	/**
	 * The object of section index + 1, null when absent.
	 */
	public TelbetixObject getTelbetixObjs(int index) {
		String o = getSection(String.valueOf(index + 1));
		// Drops the backslash before any escaped character; for example, the content "CN;;A\)B"
		// gives "CN;;A)B".
		return null == o ? null : new TelbetixObject(o.replaceAll("\\\\(.)", "$1"));
	}

	/**
	 * The content of SS(…), "" when absent.
	 */
	public String getSetupSetup() {
		String ss = getSection("SS");
		return null == ss ? "" : ss;
	}

	/**
	 * Replaces the content of SS(…), adding the section at the end when absent.
	 */
	public void setSetupSetup(String setup) {
		// An unparsed FUN has nowhere to keep the setup, so the call does nothing and toString
		// still gives the old text.
		if (null == sections) {
			return;
		}
		for (String[] s : sections) {
			if (s[1].equalsIgnoreCase("SS")) {
				s[2] = setup;
				return;
			}
		}
		sections.add(new String[] { " ", "SS", setup });
	}

	/**
	 * The text as written, with the setup as last set.
	 */
	@Override
	public String toString() {
		if (null == sections) {
			return text;
		}
		StringBuilder b = new StringBuilder();
		for (String[] s : sections) {
			// Contents are written back raw, with their escapes, and keys keep their case and the
			// blanks before them.
			b.append(s[0]).append(s[1]).append('(').append(s[2]).append(')');
		}
		return b.append(trailing).toString();
	}
}
