/*
 * Splits rows into groups keyed by the TelbetixObjects found in chosen columns. calculateGroups
 * builds a key Group for each row with createGroup and keeps groups in a LinkedHashSet, so they
 * stay in order of first appearance; a row whose key already exists is added to the existing
 * group's entries. Group equality and hashing use only the key values, which is what lets the set
 * detect a repeated key.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TableGrouper implements Serializable {

	private static final long serialVersionUID = 1L;

	public class Group implements Serializable, Comparable<Group> {

		private static final long serialVersionUID = 1L;

		private List<Row> entries = new ArrayList<>();
		private List<TelbetixObject> values;
		private TelbetixTable telbetixTable;

		public List<Row> getEntries() {
			return entries;
		}

		public void setEntries(List<Row> entries) {
			this.entries = entries;
		}

		/**
		 * Compares the values position by position and returns the first non-zero result; equal
		 * keys give 0, which the tail-set lookup in calculateGroups relies on.
		 */
		@Override
		public int compareTo(Group o) {
			int comparison = 0;

			List<TelbetixObject> v1 = getValues();
			List<TelbetixObject> v2 = o.getValues();

			for (int i = 0; i < v1.size(); i++) {
				comparison = v1.get(i).compareTo(v2.get(i));
				if (0 != comparison) {
					break;
				}
			}

			return comparison;
		}

		public List<TelbetixObject> getValues() {
			return values;
		}

		public void setValues(List<TelbetixObject> values) {
			this.values = values;
		}

		public TelbetixTable getTelbetixTable() {
			return telbetixTable;
		}

		public void setTelbetixTable(TelbetixTable telbetixTable) {
			this.telbetixTable = telbetixTable;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getValues() == null) ? 0 : getValues().hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Group other = (Group) obj;
			if (getValues() == null) {
				if (other.getValues() != null)
					return false;
			} else if (!getValues().equals(other.getValues()))
				return false;
			return true;
		}

	}

	/**
	 * Null or empty rows give an empty set.
	 */
	public Set<Group> calculateGroups(List<Row> rows, String... cols) {

		Set<Group> groups = new LinkedHashSet<>();

		if (null != rows && !rows.isEmpty()) {
			for (Row r : rows) {

				Group group = createGroup(r, cols);

				boolean isNew = groups.add(group);
				if (isNew) {
					group.getEntries().add(r);
				} else {
					// Rebuilt on each repeated key: tailSet(group).first() is the smallest stored
					// group not below the new key, which is the existing group with equal values.
					// E.g. keys X, Y, X give X with rows 1 and 3, Y with row 2.
					TreeSet<Group> gs = new TreeSet<>(groups);
					Group g = gs.tailSet(group).first();
					g.getEntries().add(r);
				}
			}
		}

		return groups;
	}

	private Group createGroup(Row r, String... cols) {
		Group group = new Group();
		List<TelbetixObject> values = new ArrayList<>();
		for (String c : cols) {
			values.add(r.get(c).getTelbetixObject());
		}
		
		group.setValues(values);
		
		return group;
	}

}
