/*
 * Builds the option rows of a JSF select-one-menu from the rows in its "items" attribute, each a
 * map from column name to TelbetixObject. getTelbetixItems drops rows whose valueKey column
 * compares equal and sorts by that column through a TreeSet, may add one blank row, then re-sorts
 * by the labelKey column unless orderBy is "CODE". Both comparators are instance lambdas that read
 * the component attributes on every comparison, so attributes set after construction still apply.
 * Sorting throws IllegalArgumentException when a row lacks the column being compared.
 */
package it.zenviro.webapp.telbetix.component;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;

/**
 * Select-one-menu component that builds its option list from table rows, each row a map from
 * column name to TelbetixObject.
 */
@FacesComponent(value = "telbetixTableSelectOneMenu")
public class TelbetixTableSelectOneMenu extends UIComponentBase implements NamingContainer {

	private static final String FAMILY = "javax.faces.NamingContainer";

	private static final String ITEMS_ATTRIBUTE_NAME = "items";
	private static final String LABEL_KEY_ATTRIBUTE_NAME = "labelKey";
	private static final String VALUE_KEY_ATTRIBUTE_NAME = "valueKey";
	private static final String ORDER_BY_ATTRIBUTE_NAME = "orderBy";
	private static final String VALUE_ATTRIBUTE_NAME = "value";
	private static final String SHOW_EMPTY_KEY = "showEmpty";

	private static final String CODE = "CODE";

	public String getFamily() {
		return FAMILY;
	}

	/**
	 * Returns the valueKey column when orderBy is exactly "CODE"; any other value, null included,
	 * orders by the labelKey column.
	 */
	String getColumnToOrderBy() {
		String orderBy = ((String) getAttributes().get(ORDER_BY_ATTRIBUTE_NAME));

		return CODE.equals(orderBy) ? getColumnCodeName() : (String) getAttributes().get(LABEL_KEY_ATTRIBUTE_NAME);
	}

	private final Comparator<Map<String, TelbetixObject>> CODE_COMPARATOR = (Map<String, TelbetixObject> o1, Map<String, TelbetixObject> o2) -> {
		String columnName = (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME);
		TelbetixObject telbetixObject1 = o1.get(columnName);
		TelbetixObject telbetixObject2 = o2.get(columnName);
		if (null != telbetixObject1 && null != telbetixObject2) {
			return telbetixObject1.compareTo(telbetixObject2);
		} else {
			throw new IllegalArgumentException("Verify value's key! Now is: " + columnName);
		}
	};

	private String getColumnCodeName() {
		return (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME);
	}

	private final Comparator<Map<String, TelbetixObject>> COMPARATOR = (Map<String, TelbetixObject> o1, Map<String, TelbetixObject> o2) -> {
		String columnName = getColumnToOrderBy();
		TelbetixObject telbetixObject1 = o1.get(columnName);
		TelbetixObject telbetixObject2 = o2.get(columnName);
		if (null != telbetixObject1 && null != telbetixObject2) {
			return telbetixObject1.compareTo(telbetixObject2);
		} else {
			throw new IllegalArgumentException("Verify label's key or value's key! Now is: " + columnName);
		}
	};

	@SuppressWarnings("unchecked")
	public List<Map<String, TelbetixObject>> getTelbetixItems() {
		List<Map<String, TelbetixObject>> items = (List<Map<String, TelbetixObject>>) getAttributes().get(ITEMS_ATTRIBUTE_NAME);
		List<Map<String, TelbetixObject>> sortedList = null;
		if (null != items) {
			Set<Map<String, TelbetixObject>> set = new TreeSet<>(CODE_COMPARATOR);
			set.addAll(items);

			// The blank row is added only to a non-empty list that has no blank-code row yet, and
			// only when no value is selected or showEmpty is true.
			if (!items.isEmpty() && !containsEmpty(items) && (null == getValue() || getShowEmpty())) {
				// Adds an empty entry: a copy of the first item with blank codes
				set.add(copyEmptyRow(items.iterator().next()));
			}

			sortedList = new ArrayList<>(set);
			// The TreeSet already orders by the value column, so a second sort is needed only when
			// the order column differs from it.
			if (!getColumnCodeName().equals(getColumnToOrderBy())) {
				Collections.sort(sortedList, COMPARATOR);
			}
		}
		return sortedList;
	}

	/**
	 * True when any row's value-column code is blank after trimming, e.g. a code of "   ".
	 */
	private boolean containsEmpty(List<Map<String, TelbetixObject>> items) {
		String columnName = (String) getAttributes().get(VALUE_KEY_ATTRIBUTE_NAME);
		return items.stream().filter(v -> v.get(columnName).getCodice().trim().isEmpty()).findAny().isPresent();
	}

	/**
	 * Clones every column of the given row and blanks each clone's code, so the blank row has the
	 * same columns as the others.
	 */
	private static Map<String, TelbetixObject> copyEmptyRow(Map<String, TelbetixObject> m) {
		Map<String, TelbetixObject> c = new HashMap<>();
		m.forEach((k, v) -> {
			TelbetixObject clone = v.clone();
			clone.setCodice("");
			c.put(k, clone);
		});
		return c;
	}

	private TelbetixObject getValue() {
		return (TelbetixObject) getAttributes().get(VALUE_ATTRIBUTE_NAME);
	}

	/**
	 * A missing showEmpty attribute counts as false.
	 */
	private Boolean getShowEmpty() {
		Boolean v = (Boolean) getAttributes().get(SHOW_EMPTY_KEY);
		if (null == v) {
			v = Boolean.FALSE;
		}
		return v;
	}
}
