package it.zenviro.transformer.smeupobj;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An object of the provider: class (type and parameter), code, and what the reply says of it
 * (text, exec FUN, leaf flag, icon, name). Equal objects have the same type, parameter and code.
 */
public class TelbetixObject implements Serializable, Cloneable, Comparable<TelbetixObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * The code of an infinite number.
	 */
	private static final String INFINITE = "---";

	/**
	 * Defaults to an empty class and code, so a new object's canonical form is ";;".
	 */
	private TelbetixClass telbetixClass = new TelbetixClass();
	private String codice = "";
	private String testo;
	private String exec;
	private String leaf;
	private String i;
	private String nome;

	public TelbetixObject() {
	}

	/**
	 * Reads the canonical form "tipo;parametro;codice"; the code keeps any further ";".
	 */
	public TelbetixObject(String canonicalForm) {
		// Limit 3: "NR;;1;2" gives the code "1;2", while "CN" alone gives an empty parameter and
		// code. A null argument throws.
		String[] parts = canonicalForm.split(";", 3);
		telbetixClass = new TelbetixClass(parts[0], parts.length > 1 ? parts[1] : "");
		setCodice(parts.length > 2 ? parts[2] : "");
	}

	public TelbetixClass getTelbetixClass() {
		return telbetixClass;
	}

	public void setTelbetixClass(TelbetixClass telbetixClass) {
		this.telbetixClass = telbetixClass;
	}

	public String getTipo() {
		return telbetixClass.getTipo();
	}

	public String getParametro() {
		return telbetixClass.getParametro();
	}

	public String getCodice() {
		return codice;
	}

	public void setCodice(String codice) {
		this.codice = null == codice ? "" : codice;
	}

	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	/**
	 * The FUN run when the object is chosen.
	 */
	public String getExec() {
		return exec;
	}

	public void setExec(String exec) {
		this.exec = exec;
	}

	/**
	 * "Yes" for a leaf, "NoSelect" for a node that can't be chosen.
	 */
	public String getLeaf() {
		return leaf;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	/**
	 * The icon, as an object in canonical form.
	 */
	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * "tipo;parametro;codice"
	 */
	public String getCanonicalForm() {
		return telbetixClass.getCanonicalForm() + ";" + codice;
	}

	/**
	 * True when the object has a type, so it can be navigated.
	 */
	public boolean isObject() {
		// A type made only of blanks counts as no type.
		return !getTipo().trim().isEmpty();
	}

	/**
	 * Exact, case-sensitive match on the type.
	 */
	public boolean isDate() {
		return "D8".equals(getTipo());
	}

	public TelbetixObject getTelbetixObject() {
		return this;
	}

	@Override
	public TelbetixObject clone() {
		try {
			TelbetixObject clone = (TelbetixObject) super.clone();
			// The class is copied, so changing the clone's type or parameter leaves the original
			// alone. The other fields are immutable strings.
			clone.telbetixClass = new TelbetixClass(getTipo(), getParametro());
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * By class, then by code: numbers (NR) by value, "---" above every number; two codes of equal
	 * value but different text by their text.
	 */
	@Override
	public int compareTo(TelbetixObject o) {
		// Classes are compared by their "tipo;parametro" text.
		int c = telbetixClass.getCanonicalForm().compareTo(o.telbetixClass.getCanonicalForm());
		if (0 == c && "NR".equals(getTipo())) {
			c = compareNumbers(codice, o.codice);
		}
		// The code text breaks ties: NR codes "1.0" and "1" are equal by value but still differ,
		// which keeps compareTo consistent with equals.
		return 0 == c ? codice.compareTo(o.codice) : c;
	}

	private static int compareNumbers(String a, String b) {
		if (INFINITE.equals(a) || INFINITE.equals(b)) {
			// false sorts before true, so "---" comes after every number, and two "---" codes are
			// equal.
			return Boolean.compare(INFINITE.equals(a), INFINITE.equals(b));
		}
		try {
			// Codes are trimmed before parsing. BigDecimal takes "." as the decimal point, so
			// "1,5" fails to parse.
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
		} catch (NumberFormatException e) {
			// A code that is not a number falls back to comparing the code text.
			return 0;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TelbetixObject)) {
			return false;
		}
		// Equality and hashCode follow only the canonical form, so testo, exec, leaf, i and nome
		// are ignored.
		return getCanonicalForm().equals(((TelbetixObject) obj).getCanonicalForm());
	}

	@Override
	public int hashCode() {
		return getCanonicalForm().hashCode();
	}

	@Override
	public String toString() {
		return getCanonicalForm();
	}
}
