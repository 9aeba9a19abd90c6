package it.zenviro.webapp.telbetix.model.dao.impl.conf;

/**
 * The FUNs the client runs, by name.
 */
public interface FUNProvider {

	/**
	 * The FUN of that name as a MessageFormat pattern ({0}, {1}… are its arguments), null when
	 * there is none.
	 */
	String getFUN(String name);
}
