package com.telbetix.test;

import com.telbetix.annotation.Current;
import com.telbetix.connection.loocupserver.CurrentSessionAnnotationLiteral;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.connection.loocupserver.TelbetixSettings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;

import javax.enterprise.util.AnnotationLiteral;

import it.zenviro.comp.gui.Webup;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

import standin.provider.ProviderStandIn;

/**
 * One provider stand-in on a free port and one CDI container pointed at it, shared by every test
 * of the run.
 */
public final class TestHost {

	private static ProviderStandIn provider;
	private static WeldContainer container;

	private TestHost() {
	}

	/**
	 * The first call starts the server on a free port. It sets provider.url before Weld starts, so
	 * the container sees that address. The container then stays up for the rest of the JVM.
	 */
	public static synchronized ProviderStandIn provider() {
		if (null == provider) {
			try {
				provider = new ProviderStandIn(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("provider.url", url());
			container = new Weld().initialize();
		}
		return provider;
	}

	public static String url() {
		return "http://localhost:" + provider().getPort();
	}

	/**
	 * Logs the session of the program in again, after a test that logged it out.
	 */
	public static void relogin() throws Exception {
		// Logs in with the configured password on the container's current session.
		TelbetixProviderCall.login(bean(LoocupSession.class, new CurrentSessionAnnotationLiteral()), TelbetixSettings.get("provider.password"));
	}

	/**
	 * The webup of the session.
	 */
	public static Webup webup() {
		// An anonymous literal stands for the @Current qualifier.
		return bean(Webup.class, new AnnotationLiteral<Current>() {
			private static final long serialVersionUID = 1L;
		});
	}

	public static <T> T bean(Class<T> type, Annotation... qualifiers) {
		// Makes sure the server and container exist before selecting the bean.
		provider();
		return container.select(type, qualifiers).get();
	}
}
