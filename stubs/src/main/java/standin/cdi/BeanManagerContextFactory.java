/*
 * Stand-in for the application server's JNDI: answers the name java:comp/BeanManager with the
 * running CDI container's BeanManager, and nothing else. Set by jndi.properties.
 */
package standin.cdi;

import java.util.Hashtable;

import javax.enterprise.inject.spi.CDI;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class BeanManagerContextFactory implements InitialContextFactory {

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		return new InitialContext(true) {
			@Override
			public Object lookup(String name) throws NamingException {
				if ("java:comp/BeanManager".equals(name)) {
					return CDI.current().getBeanManager();
				}
				throw new NameNotFoundException(name);
			}
		};
	}
}
