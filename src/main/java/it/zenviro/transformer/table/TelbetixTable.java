package it.zenviro.transformer.table;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A table read from a provider reply: columns, rows, and the reply's setup, variables, messages and
 * popup.
 */
public class TelbetixTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Column> columns = new ArrayList<>();
	private List<Row> rows = new ArrayList<>();
	private Setup setup;
	private TelbetixVariables variables;
	private List<TelbeTixMessage> messages;
	private UIPopup uiPopup;
	private String debugInfo;

	public TelbetixTable() {
	}

	/**
	 * A table sharing the columns, rows and reply data of another.
	 */
	public TelbetixTable(TelbetixTable other) {
		// Nothing is copied: both tables share the same lists, so adding or sorting rows in one
		// shows in the other.
		columns = other.columns;
		rows = other.rows;
		setup = other.setup;
		variables = other.variables;
		messages = other.messages;
		uiPopup = other.uiPopup;
		debugInfo = other.debugInfo;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public List<String> getColumnNames() {
		return columns.stream().map(Column::getCode).collect(Collectors.toList());
	}

	/**
	 * The column of that code, null when absent.
	 */
	public Column getColumnByName(String code) {
		// When codes repeat, the first column with that code wins.
		return columns.stream().filter(c -> c.getCode().equals(code)).findFirst().orElse(null);
	}

	/**
	 * The column just before the one of that code, null when that one is first or absent.
	 */
	public Column getPrevColumn(String code) {
		int i = getColumnNames().indexOf(code);
		// indexOf gives -1 for an absent code and 0 for the first column; both return null.
		return i > 0 ? columns.get(i - 1) : null;
	}

	/**
	 * The columns that are not hidden.
	 */
	public List<Column> getVisibleColumns() {
		return columns.stream().filter(c -> !c.isHidden()).collect(Collectors.toList());
	}

	/**
	 * The code of the index-th visible column; throws IndexOutOfBoundsException past the last.
	 */
	public String getVisibleColumnName(int index) {
		return getVisibleColumns().get(index).getCode();
	}

	public List<Row> getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addRow(Map<String, TelbetixObject> row) {
		// A Row is added as it is, not copied; any other map is copied into a new Row.
		rows.add(row instanceof Row ? (Row) row : new Row(row));
	}

	/**
	 * Sorts the rows on the columns in order, each ascending or descending; rows equal on every
	 * column keep their order.
	 */
	public void sortBy(String[] columnCodes, boolean[] descending) {
		// Starts with every pair of rows equal, so no column codes leave the order unchanged.
		// List.sort is stable, which keeps ties in place.
		Comparator<Row> order = (a, b) -> 0;
		for (int i = 0; i < columnCodes.length; i++) {
			String code = columnCodes[i];
			// A row without the cell sorts first when ascending and last when descending. The
			// descending array must be at least as long as columnCodes.
			Comparator<Row> byColumn = Comparator.comparing((Row r) -> r.get(code), Comparator.nullsFirst(Comparator.<TelbetixObject>naturalOrder()));
			order = order.thenComparing(descending[i] ? byColumn.reversed() : byColumn);
		}
		rows.sort(order);
	}

	/**
	 * The sum of the column's numeric codes, as a number object.
	 */
	public TelbetixObject sum(String columnCode) {
		return number(numbers(columnCode).stream().reduce(BigDecimal.ZERO, BigDecimal::add));
	}

	/**
	 * The number of rows whose cell in that column is not blank.
	 */
	public TelbetixObject count(String columnCode) {
		// A missing cell, or a code made only of whitespace, does not count.
		return number(BigDecimal.valueOf(rows.stream().filter(r -> null != r.get(columnCode) && !r.get(columnCode).getCodice().trim().isEmpty()).count()));
	}

	/**
	 * The mean of the column's numeric codes, 0 when there is none.
	 */
	public TelbetixObject avg(String columnCode) {
		List<BigDecimal> numbers = numbers(columnCode);
		BigDecimal sum = numbers.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
		// DECIMAL64 keeps 16 digits, so a non-terminating quotient is rounded instead of throwing.
		// For example, codes 1, 2 and x give 3 / 2 = 1.5.
		return number(numbers.isEmpty() ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(numbers.size()), MathContext.DECIMAL64));
	}

	private List<BigDecimal> numbers(String columnCode) {
		List<BigDecimal> numbers = new ArrayList<>();
		for (Row r : rows) {
			TelbetixObject cell = r.get(columnCode);
			if (null != cell) {
				try {
					// The code is trimmed before parsing, so " 7 " counts as 7; empty or
					// non-numeric codes are skipped.
					numbers.add(new BigDecimal(cell.getCodice().trim()));
				} catch (NumberFormatException e) {
					// not a number: left out
				}
			}
		}
		return numbers;
	}

	private static TelbetixObject number(BigDecimal value) {
		// For example, 2.50 becomes "NR;;2.5", and 100 stays 100 rather than 1E+2.
		return new TelbetixObject("NR;;" + value.stripTrailingZeros().toPlainString());
	}

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public TelbetixVariables getVariables() {
		return variables;
	}

	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}

	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	public UIPopup getUIPopup() {
		return uiPopup;
	}

	public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	/**
	 * The reply's XML text.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}
}
