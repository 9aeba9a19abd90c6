/*
 * Matrix is a UI component that shows a table with per-column filters, footer totals, sorting and
 * cell-rendering choices, all driven by configuration attributes from BasicTelbetixUIComponent.
 * setData wraps the incoming table, applies the "Columns" attribute, and then parses the Filter,
 * DftTotal and DftSort attributes into three maps. The filter, footer and sort queries read only
 * those maps, so they need setData to have run first. The cell helpers choose style classes,
 * icons, images, badges, buttons and navigation by comparing canonical forms such as "J4;BTN" or
 * "J4;IMG". Row and column iteration state, the selected row and the layout are kept in plain
 * fields with setters and getters.
 */
package it.zenviro.comp.matrix;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Arrays.asList;

import com.telbetix.connection.loocupserver.LoocupSession;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.scheda.interpreter.assignments.AssigmentExecutor;
import it.zenviro.comp.scheda.interpreter.assignments.AssignmentList;
import it.zenviro.comp.scheda.interpreter.assignments.VariableAssignment;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Configuration comes from the inherited existAttribute and getAttributeValue pair. Each attribute
 * accessor below applies its own default when the attribute is absent.
 */
public class Matrix extends BasicTelbetixUIComponent {
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(Matrix.class.getName());
	/**
	 * viewMode holds one of these two values, and isExbView and isInpView compare against them. A
	 * new instance starts in EXB_MODE.
	 */
	private static final int EXB_MODE = 0;  // Visualizzazione
	private static final int INP_MODE = 1;  // Inserimento
	private static final String FILTER = "Filter";
	private static final String DFT_TOTAL = "DftTotal";
	private static final String DFT_SORT = "DftSort";
	private static final String SHW_TOTAL = "ShowTotal";
	private static final String ENABLE_SORT = "EnableSort";
	/**
	 * These are the operation names expected before the parenthesis in DftTotal entries such as
	 * "SUM(A)". They are matched case-sensitively when choosing a footer value.
	 */
	private static final String SUM="SUM";
	private static final String COUNT="COUNT";
	private static final String AVERAGE="AVG";
	private static final String ROWS_PER_PAGE = "RowsPerPage";

	/**
	 * Returns a tooltip only for J4;BTN objects, taken from the fourth ';' part of the code; for
	 * example, "J4;BTN;ico;Save" gives "Save". The limit of 5 keeps any later semicolons inside
	 * the fifth part, so index 3 is unaffected. A code with fewer than four parts throws inside
	 * the try; the error is logged and "" is returned. Every other class also gives "".
	 */
	public static String getCellTooltip(Column column, TelbetixObject telbetixObject) {
		if(telbetixObject.getTelbetixClass() != null && telbetixObject.getTelbetixClass() != null && telbetixObject.getTelbetixClass().getCanonicalForm() != null) {
			if("J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm())) {
				String toolTip = "";
				try {
					toolTip = telbetixObject.getCodice().split(";", 5)[3];	
				} catch(ArrayIndexOutOfBoundsException e) {
					LOGGER.severe("J4;BTN without tooltip"+ e.getMessage());
				}
				return toolTip;
			}else return "";
		}else return "";
	}
	/**
	 * This is created by setData and is null until then. Every method that goes through getData
	 * depends on setData having been called.
	 */
	private WebupTable data = null;
	/**
	 * Maps column code to object for the selected row. getSelectedTelbetixObject looks columnCode
	 * up in this map.
	 */
	private Map<String, TelbetixObject> selectedRow;
	/**
	 * The resolve methods set these flags to true when their attribute yields entries, and the
	 * change methods flip them. setData never resets them to false, so they carry over from
	 * earlier data.
	 */
	private boolean columnsFiltersActive = false;
	private boolean columnsTotalsActive = false;
	private boolean columnsSortActive = false;
	/**
	 * These are written as a side effect of each getColumnHas call. They hold only the answer for
	 * the column asked last.
	 */
	private Boolean columnHasTotal;
	private Boolean columnHasCount;
	private Boolean columnHasAverage;
	private Boolean columnHasSort;
	/**
	 * Maps column code to its DftTotal operations in attribute order; for example, "SUM(A)|AVG(A)"
	 * gives A -> [SUM, AVG]. The map is rebuilt on each setData, and initDefaultDft can overwrite
	 * its entries.
	 */
	private Map<String, String[]> columnTotalValue;
	/**
	 * Maps column code to the value of an EQ filter from the Filter attribute.
	 */
	private Map<String, String> columnFilterValue;
	/**
	 * A LinkedHashMap keeps the DftSort order of columns; a value of true means descending.
	 */
	private Map<String, Boolean> columnSortValue;
	private String columnCode;
	private NodeLayout<TelbetixObject> layout;
	private TelbetixObject lastObject;
	private Column lastColumn;
	private List<Column> currentVisibleColumns;
	private Iterator<Column> currentVisibleColumnsIterator;
	private Iterator<TelbetixObject> currentIterator;
	/**
	 * A value of -1 means no row has been set yet.
	 */
	private int currentRow = -1;
	private Matrix lastMatrix;
	private TelbetixTreeNode rowObjectMenu;
	private TelbetixTreeNode defaultRowObjectMenu;
	private int viewMode = EXB_MODE;

	/**
	 * True for button columns whose icon is not a WEBICO. getCssClass passes these icons through
	 * getSecureTelbetixStyleClass instead of using a raw class name.
	 */
	public boolean addCssClass(Column column, TelbetixObject telbetixObject) {
		return hasButton(column) && !buttonIcon(telbetixObject).startsWith("J4;WEBICO;") ;
	}

	/**
	 * For a button code, the first three parts form the icon, e.g. "J4;WEBICO;fa-x;tip" gives
	 * "J4;WEBICO;fa-x"; a code with fewer parts is the icon as it is.
	 */
	public String buttonIcon (TelbetixObject telbetixObjectSelected) {
		// A null object or an empty code gives "". getCssClass then sees no WEBICO prefix and
		// addCssClass returns false.
		if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
			String[] chunks = telbetixObjectSelected.getCodice().split(";", 5);
			// Math.min keeps codes with fewer than three parts whole, for example "J4;ICO" stays
			// "J4;ICO".
			return String.join(";", Arrays.copyOf(chunks, Math.min(chunks.length, 3)));
		} else 
			return "";
	}
	
	/**
	 * Only the on/off flag changes; the parsed values in columnFilterValue stay as they were.
	 */
	public void changeColumnsFilterState() {
		columnsFiltersActive = !isColumnsFiltersActive();
	}
	
	public void changeColumnsTotalsState() {
		columnsTotalsActive = !isColumnsTotalsActive();
	}
	
	/**
	 * Returns false for columns missing from DftSort. For example, "A,D|B" gives A true, B false,
	 * and false for any other column.
	 */
	public boolean columnSortDescend(String colName) {
		boolean descend = false;
		if (getColumnHasSort(colName)) {
			descend = columnSortValue.get(colName);
		}
		
		return descend;
	}
	
	/**
	 * The checks run in a fixed priority: average first, then count, then sum. A column configured
	 * as "SUM(A)|AVG(A)" therefore shows only its average, and a column with no entry shows "".
	 * Each check also rewrites its columnHas field.
	 */
	public String footerColumnValue(String colName) {
		if (getColumnHasAverage(colName)) {
			return getData().avg(colName).getCodice();
		} else if (getColumnHasCount(colName)) {
			return getData().count(colName).getCodice();
		} else if (getColumnHasTotal(colName)) {
			return getData().sum(colName).getCodice();
		} else {
			return "";
		}
	}

	/**
	 * Each "B" assignment in the badge expression becomes one Badge. Its value is compiled again
	 * to read Col, Pos, Txt and Ico, and any attribute that is absent leaves that badge field
	 * unset. The method returns null, not an empty list, when the object carries no badge
	 * expression.
	 */
	public List<Badge> getBadges(TelbetixObject ogg) {
		if (objHasImageBadge(ogg)) {
			// The limit of 4 keeps the whole expression after the third ';' as a single string,
			// even if it contains more semicolons.
			String exp = ogg.getCodice().split(";", 4)[3];
			AssignmentList st=AssigmentExecutor.compile(exp);
			List<VariableAssignment> badges = st.getAssignmentsByName("B");
			List<Badge> list=new ArrayList<Badge>();
			for (VariableAssignment va : badges) {
				Badge badge=new Badge();
				st=AssigmentExecutor.compile(va.getVariableValue().getValue());
				VariableAssignment attr=st.getAssignment("Col");
				if(attr!=null) {
					badge.setCol(attr.getVariableValue().getValue());
				}
				attr=st.getAssignment("Pos");
				if(attr!=null) {
					badge.setPos(attr.getVariableValue().getValue());
				}
				attr=st.getAssignment("Txt");
				if(attr!=null) {
					badge.setTxt(attr.getVariableValue().getValue());
				}
				attr=st.getAssignment("Ico");
				if(attr!=null) {
					badge.setIcon(attr.getVariableValue().getValue());
				}
				list.add(badge);
			}
			return list;
		}
		return null;
	}

	/**
	 * If the previous column has IO "G", the class is built from that column's value in this row,
	 * for example "cell-G-" plus the value, made safe by getSecureTelbetixStyleClass. Otherwise
	 * the class depends on the cell's own type: NR gives "infiniteNumber" for "---",
	 * "negativeNumber" or "number"; any other non-blank type gives "obj"; a blank type gives "".
	 */
	public String getCellClass(Map<String, TelbetixObject> myRow, Column column) {
		Column prev = getData().getPrevColumn(column.getCode());

		if (null != prev && prev.getIO().equals("G")) {
			return TelbetixUtils.getSecureTelbetixStyleClass("cell-G-"+myRow.get(prev.getCode()).getCodice());
		}

		TelbetixObject telbetixObject = myRow.get(column.getCode());
		if(telbetixObject.getTelbetixClass().getTipo().equals("NR")){
			if("---".equals(telbetixObject.getCodice())) return "infiniteNumber";
			return TelbetixObjectFormatter.isNegative(telbetixObject) ?"negativeNumber":"number"; 
		}else if(null != telbetixObject.getTelbetixClass().getTipo() && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim()))  return "obj";
		return "";

	}
	
	/**
	 * J4;ICO objects carry the icon name in their code; every other object uses its canonical
	 * form.
	 */
	public String getCellIconName(TelbetixObject telbetixObject) {
		if (null == telbetixObject) {
			return "";
		}
		if(telbetixObject.getTelbetixClass() !=null && "J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) ) {
			return telbetixObject.getCodice();
		} else
			return telbetixObject.getCanonicalForm();
	}
	
	/**
	 * For a badged image, the badge expression is dropped and only the first three parts are kept;
	 * for example, "a;b;c;B(x)" gives "a;b;c". This split has no limit, but only the first three
	 * parts are used. Non-image objects fall back to their canonical form.
	 */
	public String getCellImageName(TelbetixObject telbetixObject) {
		if (null == telbetixObject) {
			return "";
		}
		
		if (objHasImage(telbetixObject)) {
			String codice = telbetixObject.getCodice();
			if (objHasImageBadge(telbetixObject)) {
				String[] split = codice.split(";");
				if (split.length > 3) {
					return split[0]+";"+split[1]+";"+split[2];
				}
			}
			return codice;
		}
		return telbetixObject.getCanonicalForm();	
	}

	/**
	 * Numeric columns match only when the canonical form is exactly "NR;", with the trailing
	 * semicolon.
	 */
	public String getColumnClass(Column column) {
		if("NR;".equals(column.getCanonicalForm())) {
			return "numberCell";
		}else if("J4;ICO".equals(column.getCanonicalForm()) || "J4;WEBICO".equals(column.getCanonicalForm()) || "J4;BTN".equals(column.getCanonicalForm()) || "VO;COD_VER".equals(column.getCanonicalForm())) {
			return "iconCell";
		} else return "";
	}

	public String getColumnCode() {
		return columnCode;
	}
	
	/**
	 * Returns "" for columns without an EQ filter. It reads the map that resolveColumnFilter
	 * creates, so setData must have run.
	 */
	public String getColumnFilterValue(Column column) {
		String colName = column.getCode();
		String filterValue = columnFilterValue.get(colName);
		if (null == filterValue) {
			filterValue = "";
		}
		return filterValue;
	}
	
	/**
	 * The map and the entry are both checked for null, so a call before setData, or for a column
	 * without a DftTotal entry, gives FALSE.
	 */
	private Boolean getColumnHasAverage(String colName) {
		columnHasAverage = FALSE;
		if (null != columnTotalValue &&
			null != columnTotalValue.get(colName) &&
			asList(columnTotalValue.get(colName)).contains(AVERAGE)) {
			columnHasAverage = TRUE;
		}
		return columnHasAverage;
	}
	
	private Boolean getColumnHasCount(String colName) {
		columnHasCount = FALSE;
		if (null != columnTotalValue &&
			null != columnTotalValue.get(colName) &&
			asList(columnTotalValue.get(colName)).contains(COUNT)) {
			columnHasCount = TRUE;
		}
		return columnHasCount;
	}
	
	/**
	 * Only the presence of the column in DftSort is checked here; columnSortDescend reads the
	 * direction.
	 */
	private Boolean getColumnHasSort(String colName) {
		columnHasSort = FALSE;
		if (null != columnSortValue &&
			null != columnSortValue.get(colName)) {
			columnHasSort = TRUE;
		}
		return columnHasSort;
	}
	
	private Boolean getColumnHasTotal(String colName) {
		columnHasTotal = FALSE;
		if (null != columnTotalValue &&
			null != columnTotalValue.get(colName) &&
			asList(columnTotalValue.get(colName)).contains(SUM)) {
			columnHasTotal = TRUE;
		}
		return columnHasTotal;
	}

	/**
	 * Returns null when the attribute is absent; setData passes this value straight to
	 * setVisibleColumsString.
	 */
	private String getColumns() {
		if(existAttribute("Columns")) {
			return getAttributeValue("Columns");
		} else {
			return null;
		}
	}

	public Map<String, Boolean> getColumnSortValue() {
		return columnSortValue;
	}

	public ComponentType getComponentType() {
		return ComponentType.MAT;
	}

	public String getCssClass(TelbetixObject telbetixObjectSelected) {
		 String buttonIcon = buttonIcon(telbetixObjectSelected);
		 if (buttonIcon.startsWith("J4;WEBICO;")) {
			 String classe = buttonIcon.substring("J4;WEBICO;".length());
			 if (classe.startsWith("fa-")) {
				 classe = "fa " + classe;
			 }
			 return classe;
		 } else {
			 return TelbetixUtils.getSecureTelbetixStyleClass(buttonIcon);
		 }
	}

	public Iterator<TelbetixObject> getCurrentIterator() {
		return currentIterator;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public List<Column> getCurrentVisibleColumns() {
		return currentVisibleColumns;
	}

	public Iterator<Column> getCurrentVisibleColumnsIterator() {
		return currentVisibleColumnsIterator;
	}

	public TelbetixTable getData() {
		return data;
	}

	@Override
	public String getDebugInfo() {
		if(null != getData()) {
			return getData().getDebugInfo();
		}else return null;
	}
	
	public TelbetixTreeNode getDefaultRowObjectMenu() {
		return defaultRowObjectMenu;
	}
	
	/**
	 * Any non-blank value gives TRUE. This one trims the value, while hasDftTotal only tests for
	 * an empty string, so a value made of spaces counts for hasDftTotal but not here.
	 */
	public Boolean getDftTotal() {
		if(existAttribute(DFT_TOTAL)) {
			return "".equals(getAttributeValue(DFT_TOTAL).trim())? FALSE: TRUE;
		} else return FALSE;
	}

	public String getHeaderIconName(Column column) {
		return column.getCanonicalForm();
	}

	public Column getLastColumn() {
		return lastColumn;
	}
	
	public Matrix getLastMatrix() {
		return lastMatrix;
	}

	public TelbetixObject getLastObject() {
		return lastObject;
	}

	public NodeLayout<TelbetixObject> getLayout() {
		return layout;
	}

	@Override
	public List<TelbeTixMessage> getMessages() {
		return getData().getMessages();
	}

	/**
	 * Returns the code of the first column whose fill, trimmed and compared without case, is
	 * "K01", or "" if there is none. Null columns and columns with a null fill are skipped.
	 */
	public String getRowObject() {
		return getData().getColumns().stream().filter(c -> 
		null != c 
		&&  null != c.getFill() 
		&&	"K01".equalsIgnoreCase(c.getFill().trim()))
				.map(c -> c.getCode())
				.findFirst().orElse("");
	}

	public TelbetixTreeNode getRowObjectMenu() {
		return rowObjectMenu;
	}

	/**
	 * The default of 20 applies when the attribute is missing or empty. Any other non-numeric text
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public Integer getRowsPerPage() {
		String rpp = "20";

		if (existAttribute(ROWS_PER_PAGE)) {
			rpp = getAttributeValue(ROWS_PER_PAGE);

			if (rpp.isEmpty()) {
				rpp = "20";
			}
		} 

		return Integer.valueOf(rpp);
	}

	public Map<String, TelbetixObject> getSelectedRow() {
		return selectedRow;
	}
	
	/**
	 * Returns null when no column code is set. When a column code is set, selectedRow must also be
	 * set, because it is read without a null check.
	 */
	public TelbetixObject getSelectedTelbetixObject() {
		String c = getColumnCode();
		Map<String, TelbetixObject> r = getSelectedRow();
		
		TelbetixObject o = null;
		if (null != c && !c.isEmpty()) {
			o = r.get(c);
		}
		
		return o;
	}

	/**
	 * Defaults differ between attributes: SelFirst and Icone are off unless set to "Yes".
	 * ShowHeader is on when absent, but once present only "Yes" keeps it on. ShowCmdBar is turned
	 * off only by "No".
	 */
	public Boolean getSelFirst() {
		if(existAttribute("SelFirst")) {
			return "Yes".equalsIgnoreCase(getAttributeValue("SelFirst"));
		} else return FALSE;
	}
	
	public Boolean getShowCmdBar() {
		if(existAttribute("ShowCmdBar") && "No".equalsIgnoreCase(getAttributeValue("ShowCmdBar"))) {
			return FALSE;
		} else return TRUE;
	}

	public Boolean getShowHeader() {
		if(existAttribute("ShowHeader")) {
			return "Yes".equalsIgnoreCase(getAttributeValue("ShowHeader"));
		} else return TRUE;
	}

	public Boolean getShowIcons() {
		if(existAttribute("Icone")) {
			return "Yes".equalsIgnoreCase(getAttributeValue("Icone"));
		} else return false;
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * This is the same test as isSelectable: both depend only on whether any dynamisms are
	 * defined.
	 */
	public boolean hasAction() {
		return !getDynamisms().isEmpty();
	}

	public boolean hasButton(Column column) {
		if ( null != column &&
			  null != column.getOgg() &&
				"J4;BTN".equals(column.getCanonicalForm())) {
			return true;
		}
		return false;	
	}

	public boolean hasCheckBox(Column column) {
		if ( null != column &&
			  null != column.getOgg() &&
				"V2;SI/NO".equals(column.getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean hasDftTotal() {
		return existAttribute(DFT_TOTAL) && !getAttributeValue(DFT_TOTAL).isEmpty();
	}

	public boolean hasFilters(Column column) {		
		// Per ora lasciamo abilitato il filtro per tutte le colonne
		return true;
	}

	public boolean hasGlobalFilters(Matrix matrix) {		
		return true;
	}

	/**
	 * A header icon needs Icone set to "Yes", a non-empty column object and a defined class.
	 */
	public boolean hasHeaderIcon(Column column) {		
		if (getShowIcons() &&
			null != column && 
			null != column.getOgg() && 
			!"".equals(column.getOgg()) &&
			column.isTelbetixClassDefined()) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * The checks run in order. Null or empty values give false. J4;ICO, VO;COD_VER and J4;WEBICO
	 * objects always give true, as does any column whose object contains "[". Both of these hold
	 * even when Icone is off. Otherwise an icon shows only when Icone is "Yes" and the object is
	 * not a button, string, text, number, or a ";;" canonical form.
	 */
	public boolean hasIcon(Column column, TelbetixObject telbetixObject) {
		if(null==telbetixObject || null==telbetixObject.getTelbetixClass() || null==telbetixObject.getCodice() || telbetixObject.getCodice().isEmpty())
			return false;
		if("J4;ICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || "VO;COD_VER".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) || "J4;WEBICO".equals(telbetixObject.getTelbetixClass().getCanonicalForm())) {
			return true;
		} else if (column.getOgg().contains("[")) {
			return true;
		}else {
			if (getShowIcons()) {
				if (!telbetixObject.getCodice().isEmpty() &&
					!"J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && 
					!"J1;STR".equals(telbetixObject.getTelbetixClass().getCanonicalForm()) && 
					!"J1;TXT".equals(telbetixObject.getTelbetixClass().getCanonicalForm())	&&
					!"NR".equals(telbetixObject.getTelbetixClass().getTipo()) &&
					!";;".equals(telbetixObject.getCanonicalForm())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * True when ImgField is present and not blank after trimming.
	 */
	public Boolean hasImage() { 
		return existAttribute("ImgField") && !"".equals(getAttributeValue("ImgField").trim());	
	}
	
	/**
	 * True for J4;IMG columns whose cell code is not empty.
	 */
	public boolean hasImage(Column column, TelbetixObject telbetixObject) {		
		if( null != column &&
				null != column.getOgg() &&
			  	"J4;IMG".equals(column.getCanonicalForm()) && 
			  	!"".equals(telbetixObject.getCodice()) &&
			  	null != telbetixObject.getCodice()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * The layout must already be set. The "hasImage" attribute is read with Boolean.valueOf, so
	 * any text other than "true", in any case, gives false.
	 */
	public Boolean hasLayoutImage() { 
		return null != getLayout().getAttributes().get("hasImage") ? Boolean.valueOf(getLayout().getAttributes().get("hasImage")): FALSE;
	}

	/**
	 * Navigation needs a real object with a code. It is refused for every J4 column, for string,
	 * text and "**" columns, for numbers, and for the listed VO code columns.
	 */
	public boolean hasObjectNavigation(Column column, TelbetixObject telbetixObject) {
		if(null == telbetixObject || !telbetixObject.isObject() || "".equals(telbetixObject.getCodice())) {
			return false;
		} else {
			if (!column.getCanonicalForm().startsWith("J4") &&
				!"J1;STR".equals(column.getCanonicalForm()) &&				
				!"J1;TXT".equals(column.getCanonicalForm()) && 
				!"**".equals(column.getCanonicalForm()) &&
				!"NR".equals(telbetixObject.getTipo()) && 
				!"VO;COD_VER".equals(column.getCanonicalForm()) &&
				!"VO;COD_SOS".equals(column.getCanonicalForm()) &&
				!"VO;COD_EXT".equals(column.getCanonicalForm()) && 
				!"VO;COD_AGG".equals(column.getCanonicalForm())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Besides the excluded column forms and types, a date whose code is all zeros ("00000000")
	 * gets no right button, since that code marks an empty date.
	 */
	public boolean hasRightButton(Column column, TelbetixObject telbetixObject) {
		if( null==telbetixObject || !telbetixObject.isObject() || null==telbetixObject.getCodice() || "".equals(telbetixObject.getCodice()) ) {
			return false;
		}else {
			if ( !"J1;STR".equals(column.getCanonicalForm()) && 
				!"J1;TXT".equals(column.getCanonicalForm()) && 
				!"V2;SI/NO".equals(column.getCanonicalForm()) &&
				!"NR".equals(telbetixObject.getTipo()) &&
				!"**".equals(telbetixObject.getTipo()) &&
				!"J4;ICO".equals(column.getCanonicalForm()) && 
				!"J4;WEBICO".equals(column.getCanonicalForm()) && 
				!"J4;BTN".equals(column.getCanonicalForm()) && 
				!"J4;BRC".equals(column.getCanonicalForm()) && 
				!"J4;BAR".equals(column.getCanonicalForm()) && 
				!"VO;COD_SOS".equals(column.getCanonicalForm()) && 
				!"VO;COD_AGG".equals(column.getCanonicalForm()) &&
				!"VO;COD_VER".equals(column.getCanonicalForm()) &&
				!(telbetixObject.isDate() && "00000000".equals(telbetixObject.getCodice().trim()))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null canonical form gives false; J4 columns and the check-box, version and web-link forms
	 * have no text code.
	 */
	public boolean hasTextcode(Column column, TelbetixObject telbetixObject) {		
		if (null!=column.getCanonicalForm() && 
		  	!"V2;SI/NO".equals(column.getCanonicalForm()) && 
		  	!column.getCanonicalForm().startsWith("J4") &&
		  	!"VO;COD_VER".equals(column.getCanonicalForm()) &&
		  	!"IN;WEB".equals(column.getCanonicalForm())) {
			return true;
		}
		return false;
	}

	public boolean hasVisibility(Column column) {
		if (null != column && !column.isHidden()) {
			return true;
		}
		return false;
	}
	
	public boolean hasWebLink(Column column) {
		if (null != column && null != column.getOgg() && "IN;WEB".equals(column.getCanonicalForm())) {
			return true;
		}else {
			return false;
		}	
	}

	/**
	 * Numeric columns get SUM and all others get COUNT. This replaces any DftTotal entry for each
	 * visible column. It needs setData first, because both getData and columnTotalValue are
	 * created there.
	 */
	public void initDefaultDft() {
		for (Column column : getData().getVisibleColumns()) {
			if (column.getOgg().equals("NR")) {
				columnTotalValue.put(column.getCode(), new String[]{SUM});
			} else {
				columnTotalValue.put(column.getCode(), new String[]{COUNT});
			}
		}
	}

	public boolean isColumnsFiltersActive() {
		return columnsFiltersActive;
	}

	public boolean isColumnsSortActive() {
		return columnsSortActive;
	}

	public boolean isColumnsTotalsActive() {
		return columnsTotalsActive;
	}

	public boolean isEnableSort(){
		if(existAttribute(ENABLE_SORT)) {
			return "Yes".equalsIgnoreCase(getAttributeValue(ENABLE_SORT));
		} else return false;
	}
	
	public boolean isExbView() {
		return viewMode == EXB_MODE;
	}

	public boolean isInpView() {
		return viewMode == INP_MODE;
	}
	
	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}

	public boolean isShowTotal() {
		return existAttribute(SHW_TOTAL) && "Yes".equalsIgnoreCase(getAttributeValue(SHW_TOTAL));
	}

	/**
	 * True only for J4;BTN objects with a non-empty code.
	 */
	public boolean objHasButton(TelbetixObject telbetixObject) {
		if ( null != telbetixObject &&
			 !"".equals(telbetixObject.getCodice()) &&
			 "J4;BTN".equals(telbetixObject.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}
	
	public boolean objHasIcon(TelbetixObject ogg) {
		if ( null != ogg &&
			 "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}
	
	public boolean objHasImage(TelbetixObject ogg) {
		if ( null != ogg &&
			 "J4;IMG".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}	
	
	/**
	 * True for J4;IMG codes with at least four ';' parts whose fourth part onward starts with
	 * "B("; for example, "a;b;c;B(x)" gives true and "a;b;c;x" gives false.
	 */
	public boolean objHasImageBadge(TelbetixObject ogg) {
		if ( objHasImage(ogg) &&
			 ogg.getCodice().split(";").length >= 4) {
			String exp = ogg.getCodice().split(";", 4)[3];
			if( exp.startsWith("B(")) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * A date is recognised only by type "D8", and only when the code is not empty.
	 */
	public boolean objIsDate(TelbetixObject telbetixObjectSelected) {
		if (telbetixObjectSelected != null && !telbetixObjectSelected.getCodice().isEmpty()) {
			String t = telbetixObjectSelected.getTipo();
			if(("D8").equals(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For example, "A|B,D" gives A -> false and B -> true. Only the exact suffix "D" means
	 * descending, and an entry that starts with a comma is kept whole as the field name. The map
	 * is recreated even when DftSort is absent, but columnsSortActive is only ever set to true
	 * here.
	 */
	public void resolveColumnDftSort() {
		columnSortValue = new LinkedHashMap<String, Boolean>();

		if(existAttribute(DFT_SORT) && !getAttributeValue(DFT_SORT).isEmpty()) {
			columnsSortActive = true;

			String dftSort = getAttributeValue(DFT_SORT);
			List<String> columnsToSort = new ArrayList<String>();

			columnsToSort = asList(dftSort.split("\\|"));

			for (int i = 0 ; i < columnsToSort.size() ; i++) {
				String colToSort = columnsToSort.get(i);
				Boolean descend = false;

				String field = colToSort;
				int commaPos = colToSort.indexOf(",");

				if (commaPos > 0) {
					field = colToSort.substring(0, commaPos);
					// The pre-increment skips the comma, so only the text after it is compared
					// with "D".
					descend = colToSort.substring(++commaPos).equals("D");
				}

				columnSortValue.put(field, descend);
			}
		}
	}

	/**
	 * For example, "A;EQ;x|B;EQ;y" gives A -> x and B -> y. The loop stops at the first entry
	 * whose operator is not EQ; earlier entries are kept and later ones are ignored.
	 */
	private void resolveColumnFilter() {
		columnFilterValue = new HashMap<String, String>();
		String filters = null;

		if(existAttribute(FILTER)) {
			filters = getAttributeValue(FILTER);

			if (null == filters || "".equals(filters.trim())) {
				return;
			} else {

				String[] columnFilters = filters.split("\\|");

				for (String columnFilter : columnFilters) {
					String[] fieldOpValue = columnFilter.split(";");

					// Per ora resolviamo solo op. di EQualità
					if (!fieldOpValue[1].equals("EQ")) {
						break;
					} else {
						columnFilterValue.put(fieldOpValue[0], fieldOpValue[2]);
						columnsFiltersActive = true;
					}
				}
			}
		} 
	}

	/**
	 * For example, "SUM(A)|COUNT(B)|AVG(A)" gives A -> [SUM, AVG] and B -> [COUNT]. A second
	 * operation on the same field grows the array by one through a copy, and a repeated operation
	 * is appended again.
	 */
	private void resolveColumnTotalAndCount() {
		columnTotalValue = new HashMap<String, String[]>();

		if (hasDftTotal()) {
			columnsTotalsActive = true;
			String dftTotal = getAttributeValue(DFT_TOTAL);
			List<String> columnOperations = new ArrayList<String>();

			columnOperations = asList(dftTotal.split("\\|"));

			for (int i = 0 ; i < columnOperations.size() ; i++) {
				// The operation is the text before the first "(", and the field is the text
				// between that "(" and the first ")".
				String operation = columnOperations.get(i).substring(0, columnOperations.get(i).indexOf("("));

				String field = columnOperations.get(i).substring(columnOperations.get(i).indexOf("(")+1, columnOperations.get(i).indexOf(")"));

				if (null == columnTotalValue.get(field)) {
					columnTotalValue.put(field, new String[] {operation});
				} else {
					String[] operations = columnTotalValue.get(field);
					int newLength = operations.length+1;
					String[] newOperations = new String[newLength];
					System.arraycopy(operations, 0, newOperations, 0, operations.length);
					newOperations[operations.length] = operation;
					columnTotalValue.put(field, newOperations);
				}
			}
		} 
	}

	public void setColumnCode(String columnCode) {
		this.columnCode = columnCode;
	}

	public void setColumnsSortActive(boolean columnsSortActive) {
		this.columnsSortActive = columnsSortActive;
	}

	public void setCurrentIterator(Iterator<TelbetixObject> currentIterator) {
		this.currentIterator = currentIterator;
	}

	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	public void setCurrentVisibleColumns(List<Column> currentVisibleColumns) {
		this.currentVisibleColumns = currentVisibleColumns;
	}

	public void setCurrentVisibleColumnsIterator(
			Iterator<Column> currentVisibleColumnsIterator) {
		this.currentVisibleColumnsIterator = currentVisibleColumnsIterator;
	}

	/**
	 * The visible columns are applied before the three attribute parsers run. Each parser
	 * recreates its map, so values from earlier data do not survive, although the active flags do.
	 */
	public void setData(TelbetixTable data) {
		this.data = new WebupTable(data);
		this.data.setVisibleColumsString(getColumns());
		resolveColumnFilter();
		resolveColumnTotalAndCount();
		resolveColumnDftSort();
	}

	public void setDefaultRowObjectMenu(TelbetixTreeNode defaultRowObjectMenu) {
		this.defaultRowObjectMenu = defaultRowObjectMenu;
	}

	public void setExbView() {
		this.viewMode = EXB_MODE;
	}

	public void setInpView() {
		this.viewMode = INP_MODE;
	}

	public void setLastColumn(Column lastColumn) {
		this.lastColumn = lastColumn;
	}
	
	public void setLastMatrix(Matrix lastMatrix) {
		this.lastMatrix = lastMatrix;
	}

	public void setLastObject(TelbetixObject lastObject) {
		this.lastObject = lastObject;
	}

	public void setLayout(NodeLayout<TelbetixObject> layout) {
		this.layout = layout;
	}

	public void setRowObjectMenu(TelbetixTreeNode rowObjectMenu) {
		this.rowObjectMenu = rowObjectMenu;
	}
	
	public void setSelectedRow(Map<String, TelbetixObject> selectedRow) {
		this.selectedRow = selectedRow;
	}

	/**
	 * The default is on only for device W. ToExcel set to "Yes" or "No", in any case, overrides
	 * that default. Without ToExcel, a hidden command bar turns the export off; for example,
	 * device W with ShowCmdBar "No" gives false.
	 */
	public Boolean showExportToExcel(LoocupSession.Device type) {
		Boolean showExportToExcel = LoocupSession.Device.W.equals(type) ? Boolean.TRUE: Boolean.FALSE;
		if(existAttribute("ToExcel") && "No".equalsIgnoreCase(getAttributeValue("ToExcel"))) {
			showExportToExcel = FALSE;
		}else if(existAttribute("ToExcel") && "Yes".equalsIgnoreCase(getAttributeValue("ToExcel"))) {
			showExportToExcel = TRUE;
		}else if(!existAttribute("ToExcel") && !getShowCmdBar()) {
			showExportToExcel = FALSE;
		}
		return showExportToExcel;
	}
}
