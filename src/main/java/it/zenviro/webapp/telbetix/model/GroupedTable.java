/*
 * View-state model that pages a TelbetixTable and groups the rows of the current page through
 * TableGrouper. Pages are numbered from 1, and the row slice used for grouping comes from
 * currentPage and rowsPerPage. During the JSF RESTORE_VIEW phase the column and group getters
 * return null instead of reading the table.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

/**
 * Pages the rows of a TelbetixTable and groups the rows of the current page, with a default of 30
 * rows per page.
 */
public class GroupedTable implements Serializable {

	private static final long serialVersionUID = 1L;

	private TelbetixTable telbetixTable;
	private int currentPage = 1;
	private int pageLinks;
	private int rowsPerPage = 30;

	public int getPagesNumber() {
		// Rounds up, so 61 rows at 30 per page gives 3 pages; an empty table gives 0.
		return (int) Math.ceil((double) getTelbetixTable().getRowCount() / getRowsPerPage());
	}
	
	public TelbetixTable getTelbetixTable() {
		return telbetixTable;
	}

	public void setTelbetixTable(TelbetixTable telbetixTable) {
		this.telbetixTable = telbetixTable;
	}

	public List<Column> getVisibleColumns() {
		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW) {
			return null;
		}
		return getTelbetixTable().getVisibleColumns();
	}

	public int getVisibleColumnsSize() {
		return getVisibleColumns().size();
	}

	public List<TableGrouper.Group> calculateGroups(String col) {

		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW) {
			return null;
		}

		// Page 2 with 30 rows per page over 45 rows takes subList(30, 45); the min keeps the last
		// page short. A currentPage past the last page makes subList throw.
		List<Row> rs = getTelbetixTable().getRows().subList((getCurrentPage() - 1) * getRowsPerPage(),
				Math.min(getTelbetixTable().getRows().size(), getCurrentPage() * getRowsPerPage()));
		return calculateGroups(rs, col);
	}

	public List<TableGrouper.Group> calculateGroups(List<Row> rows, String col) {

		if (FacesContext.getCurrentInstance().getCurrentPhaseId() == PhaseId.RESTORE_VIEW) {
			return null;
		}
		
		// Copies the grouper's insertion-ordered set into a list, keeping groups in order of first
		// appearance.
		return new ArrayList<>(new TableGrouper().calculateGroups(rows, col));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageLinks() {
		return pageLinks;
	}

	public void setPageLinks(int pageLinks) {
		this.pageLinks = pageLinks;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

}
