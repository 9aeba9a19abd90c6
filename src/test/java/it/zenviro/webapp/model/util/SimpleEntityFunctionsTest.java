/*
 * Checks the functions that turn a SimpleEntity into its id or label, and how entities order by
 * id. Customer uses a string id and Order a long id.
 */
package it.zenviro.webapp.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.test.TestHost;

import it.zenviro.webapp.model.ASEIdentifiedByLong;
import it.zenviro.webapp.model.ASEIdentifiedByString;
import it.zenviro.webapp.model.SimpleEntity;

import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;
import javax.enterprise.util.AnnotationLiteral;
import javax.enterprise.util.TypeLiteral;

import org.junit.jupiter.api.Test;

class SimpleEntityFunctionsTest {

	static class Customer extends ASEIdentifiedByString {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * setIdAsString on this long-id entity parses the text, so "42" becomes 42L.
	 */
	static class Order extends ASEIdentifiedByLong {
		private static final long serialVersionUID = 1L;
	}

	private static Customer customer(String id, String description) {
		Customer c = new Customer();
		c.setIdAsString(id);
		c.setDescription(description);
		return c;
	}

	private static Order order(String id) {
		Order o = new Order();
		o.setIdAsString(id);
		return o;
	}

	@Test
	void mapEntitiesToTheirIdsAndLabels() {
		List<Customer> customers = List.of(customer("O'K", "Ok S.r.l."), customer("ACME", " "));
		assertEquals(List.of("O'K", "ACME"), customers.stream().map(new SimpleEntityToId<Customer, String>()).collect(Collectors.toList()));
		// The label is "id - description". A blank description such as " " leaves the id alone.
		assertEquals("O'K - Ok S.r.l., ACME", customers.stream().map(new SimpleEntityToIdAndDesc()).collect(Collectors.joining(", ")));
		// WithApos only wraps the id in apostrophes. The SQL IN form also doubles the inner
		// apostrophe, as an SQL string literal needs.
		assertEquals("'O'K'", new SimpleEntityToIdWithApos<Customer>().apply(customers.get(0)));
		assertEquals("'O''K'", new SimpleEntityToIdWithAposForSQLIn<Customer>().apply(customers.get(0)));

		TestHost.provider();
		// The function is looked up from CDI by its generic type and the ToIdOrBlankIfNull
		// qualifier. The anonymous subclasses are how TypeLiteral and AnnotationLiteral instances
		// are built.
		Function<SimpleEntity<?>, String> toId = CDI.current().select(new TypeLiteral<Function<SimpleEntity<?>, String>>() {
			private static final long serialVersionUID = 1L;
		}, new AnnotationLiteral<ToIdOrBlankIfNull>() {
			private static final long serialVersionUID = 1L;
		}).get();
		assertEquals("42", toId.apply(order("42")));
		// Null gives an empty string, not an exception.
		assertEquals("", toId.apply(null));
	}

	@Test
	void sortsEntitiesByTheirIds() {
		// TreeSet uses natural order. The result 9, 25, 100 shows that ids compare as numbers,
		// because text order would give 100, 25, 9.
		TreeSet<SimpleEntity<Long>> orders = new TreeSet<>(List.of(order("100"), order("9"), order("25")));
		assertEquals(List.of(9L, 25L, 100L), orders.stream().map(SimpleEntity::getId).collect(Collectors.toList()));
	}
}
