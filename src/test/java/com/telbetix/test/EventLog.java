/*
 * Keeps every CDI event the container fires, in firing order; tests clear it, act, then read back
 * the events of one type.
 */
package com.telbetix.test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;

/**
 * Every event the program fires, in order.
 */
@ApplicationScoped
public class EventLog {

	private final List<Object> events = new ArrayList<>();

	synchronized void on(@Observes Object event) {
		events.add(event);
	}

	/**
	 * Filters by isInstance, so subtypes match too.
	 */
	public synchronized <T> List<T> of(Class<T> type) {
		return events.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	public synchronized void clear() {
		events.clear();
	}
}
