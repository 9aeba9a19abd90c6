/*
 * Checks that the BeanLogger interceptor logs an entry line and an elapsed-time line around a call
 * on a @Logged bean taken from the CDI container; a handler on the interceptor's logger collects
 * the messages.
 */
package it.zenviro.interceptors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.test.TestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.enterprise.context.Dependent;

import org.junit.jupiter.api.Test;

class BeanLoggerTest {

	/**
	 * A caller's bean: BeanLogger is enabled in the tests' beans.xml.
	 */
	@Logged
	@Dependent
	public static class Greeter {

		public String greet(String name) {
			return "Ciao " + name;
		}
	}

	@Test
	void logsTheCallOfALoggedBeanWithItsTime() {
		List<String> lines = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(BeanLogger.class.getName());
		// The handler is attached just for the call and removed in finally, so later tests don't
		// add to this list.
		logger.addHandler(handler);
		try {
			assertEquals("Ciao Anna", TestHost.bean(Greeter.class).greet("Anna"));
		} finally {
			logger.removeHandler(handler);
		}
		String method = "#" + Greeter.class.getName() + ".greet";
		assertEquals("Entering method: " + method, lines.get(0));
		// The $ of the nested class name is escaped so the regex reads it literally.
		assertTrue(lines.get(1).matches("Time elapsed executing method " + method.replace("$", "\\$") + " \\d+ms"), lines.get(1));
	}
}
