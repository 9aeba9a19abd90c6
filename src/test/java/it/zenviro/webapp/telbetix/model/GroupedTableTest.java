/*
 * Checks GroupedTable paging and grouping on the rows of combo_obj_list_loa10. Request makes
 * itself the current FacesContext, so GroupedTable sees a JSF phase. TableGrouper is also tested
 * directly with several grouping columns.
 */
package it.zenviro.webapp.telbetix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telbetix.test.TestHost;

import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;

import java.util.List;
import java.util.stream.Collectors;

import javax.faces.context.FacesContextWrapper;
import javax.faces.event.PhaseId;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GroupedTableTest {

	/**
	 * The page's request, in the phase the test sets.
	 */
	private static class Request extends FacesContextWrapper {

		/**
		 * The phase starts as RENDER_RESPONSE, where groups are computed. The first test switches
		 * it to RESTORE_VIEW to see null come back.
		 */
		private PhaseId phase = PhaseId.RENDER_RESPONSE;

		Request() {
			// The context is registered at construction, so it must be released after each test.
			// Otherwise a stale context would stay current.
			setCurrentInstance(this);
		}

		@Override
		public PhaseId getCurrentPhaseId() {
			return phase;
		}

		@Override
		public void release() {
			setCurrentInstance(null);
		}
	}

	/**
	 * A new instance per test gives each test freshly loaded rows and its own Request.
	 */
	private final TelbetixTable orders = TestHost.bean(GenericTelbetixFacade.class).getTelbetixTable("combo_obj_list_loa10");
	private final Request request = new Request();

	@AfterEach
	void release() {
		request.release();
	}

	private static List<String> numbers(TableGrouper.Group group) {
		return group.getEntries().stream().map(r -> r.get("NUMERO").getCodice()).collect(Collectors.toList());
	}

	@Test
	void groupsTheRowsOfOnePage() {
		GroupedTable grouped = new GroupedTable();
		grouped.setTelbetixTable(orders);
		grouped.setRowsPerPage(3);
		// Five rows at 3 per page make 2 pages.
		assertEquals(2, grouped.getPagesNumber());
		assertEquals(4, grouped.getVisibleColumnsSize());

		List<TableGrouper.Group> groups = grouped.calculateGroups("CLIENTE");
		assertEquals(List.of("ACME", "BETA"), groups.stream().map(g -> g.getValues().get(0).getCodice()).collect(Collectors.toList()));
		// Page 1 holds 1001 to 1003. 1001 and 1003 share ACME even though they are not adjacent,
		// so they form one group.
		assertEquals(List.of("1001", "1003"), numbers(groups.get(0)));

		// Page 2 holds only 1004 and 1005, each in its own group.
		grouped.setCurrentPage(2);
		assertEquals(List.of("1004"), numbers(grouped.calculateGroups("CLIENTE").get(0)));
		assertEquals(List.of("1005"), numbers(grouped.calculateGroups("CLIENTE").get(1)));

		// Outside RENDER_RESPONSE, neither method computes anything, and both return null.
		request.phase = PhaseId.RESTORE_VIEW;
		assertNull(grouped.calculateGroups("CLIENTE"));
		assertNull(grouped.getVisibleColumns());
	}

	@Test
	void groupsRowsThatShareEveryGroupingValue() {
		List<Row> rows = orders.getRows();
		// Copying row 0's DATA into row 2 makes 1001 and 1003 share both CLIENTE and DATA. Only
		// they group together, and every other row stands alone.
		rows.get(2).put("DATA", rows.get(0).get("DATA"));
		List<List<String>> groups = new TableGrouper().calculateGroups(rows, "CLIENTE", "DATA").stream().map(GroupedTableTest::numbers).collect(Collectors.toList());
		assertEquals(List.of(List.of("1001", "1003"), List.of("1002"), List.of("1004"), List.of("1005")), groups);
	}
}
