/*
 * Stand-in for the application server's EJB container: gives each javax.ejb.Singleton bean one
 * instance, as the server would, by putting it in application scope under plain Weld.
 */
package standin.cdi;

import javax.ejb.Singleton;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.spi.Extension;
import javax.enterprise.inject.spi.ProcessAnnotatedType;
import javax.enterprise.inject.spi.WithAnnotations;

public class SingletonScopeExtension implements Extension {

	<T> void applicationScoped(@Observes @WithAnnotations(Singleton.class) ProcessAnnotatedType<T> type) {
		// Calls are not serialized, unlike an EJB singleton's default write lock.
		type.configureAnnotatedType().add(ApplicationScoped.Literal.INSTANCE);
	}
}
