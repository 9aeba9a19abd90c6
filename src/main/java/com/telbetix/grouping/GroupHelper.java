/*
 * Groups a data component's table rows by the columns named in its DftGroup attribute and turns
 * them into one flat list, with header rows and optional total rows placed before each group's
 * data rows. groupRows builds that list from scratch. It tags every data row with grouping
 * markers, creates headers through the table and totals through the footer calculation, and
 * renumbers each row's RowId by position. regroupRows rebuilds the list from filtered rows. It
 * reuses the header and footer rows the table already holds, found by their level and code
 * markers, and refreshes footer totals from the remaining rows. sortRowsAndReturnGroups orders the
 * table by the group-by columns first, then by user sorting.
 */
package com.telbetix.grouping;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Helper class for grouping Table.
 */
public class GroupHelper {
  /**
   * Name of the component attribute whose resolved value GroupedTable.calculateGroupBy parses into
   * the set of group-by columns.
   */
  public static final String DFT_GROUP = "DftGroup";

  /**
   * Returns true only when the DftGroup attribute is set, the component has data with columns, and
   * one of the parsed group-by entries names colName exactly (String.equals, so case-sensitive);
   * every other case, including a null parse result, gives false.
   */
  public static boolean isGroupedBy(TelbetixDataComponent comp, String colName) {
    if (null == comp.getResolvedAttributeValue(DFT_GROUP)) {
      return false;
    }
    if ((null == comp.getData()) || (null == comp.getData().getColumns())) {
      return false;
    }
    Set<GroupBy> groupBy =
        GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
    if (null != groupBy) {
      return groupBy.stream().filter(g -> g.getColumn().equals(colName)).findFirst().isPresent();
    }
    return false;
  }

  /**
   * Returns the data columns for the parsed group-by entries, in the iteration order of the
   * returned set; names that getColumnByName does not resolve are skipped, and an empty list,
   * never null, is returned when the attribute, data or columns are missing.
   */
  public static List<Column> getGroupsColumns(TelbetixDataComponent comp) {
    List<Column> cols = new LinkedList<Column>();
    if (null == comp.getResolvedAttributeValue(DFT_GROUP)) {
      return cols;
    }
    if ((null == comp.getData()) || (null == comp.getData().getColumns())) {
      return cols;
    }
    Set<GroupBy> groupBy = GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
    if (null != groupBy) {
      groupBy.stream().forEach((g) -> {
        Column c = comp.getData().getColumnByName(g.getColumn());
        if (null != c) {
          cols.add(c);
        }
      });
    }
    return cols;
  }

  public static void setGroupsColumns(List<Column> l, TelbetixDataComponent comp) {

  }

  /**
   * A row is a header only when its groupingRowColumnCode object has parameter HEADER; null rows
   * and rows without that key give false.
   */
  public static boolean isHeaderRow(Map<String, TelbetixObject> row) {
    if (row != null && row.containsKey("groupingRowColumnCode")) {
      return "HEADER".equals(row.get("groupingRowColumnCode").getParametro());
    }
    return false;
  }

  /**
   * Same test as isHeaderRow, against the FOOTER parameter.
   */
  public static boolean isFooterRow(Map<String, TelbetixObject> row) {
    if (row != null && row.containsKey("groupingRowColumnCode")) {
      return "FOOTER".equals(row.get("groupingRowColumnCode").getParametro());
    }
    return false;
  }

  /**
   * Sort GroupedTable of the data component according to default group by and sortModel. Returns set of all groups of the table.
   */
  public static Set<GroupBy> sortRowsAndReturnGroups(TelbetixDataComponent comp, Map<String, Boolean> sortMap) {
    // Stays null when DftGroup is unset, so callers get null rather than an empty set in that
    // case.
    Set<GroupBy> groups = null;
    // Insertion order of this map is the sort-key order: group-by columns first, each with
    // direction false, then any extra user columns.
    Map<String, Boolean> sortMapTot = new LinkedHashMap<>();
    if (null != comp.getResolvedAttributeValue(DFT_GROUP)) {
      groups = GroupedTable.calculateGroupBy(comp.getResolvedAttributeValue(DFT_GROUP));
      groups.stream().forEach(g -> {
        sortMapTot.put(g.getColumn(), false);
      });
    }
    // merge keeps an existing key in place and only replaces its direction, while new keys go to
    // the end. Example: groups A, B and sortMap {B=true, C=false} give keys A, B, C with
    // directions false, true, false.
    sortMap.entrySet().forEach(s -> {
      sortMapTot.merge(s.getKey(), s.getValue(), (ov, nv) -> s.getValue());
    });
    /**
     * after merge map is like this: sort by group by + in excess sorting defined by user. If user define same sorting on a Group by column: the
     * group position is kept and the user direction is used
     */
    /**
     * convert the map to array style
     */
    String[] cols = new String[sortMapTot.size()];
    boolean[] descs = new boolean[sortMapTot.size()];
    int x = 0;
    for (Map.Entry<String, Boolean> entry : sortMapTot.entrySet()) {
      cols[x] = entry.getKey();
      descs[x] = entry.getValue();
      x++;
    }
    // Sorting is skipped only when there is no group-by and sortMap is empty; otherwise getData()
    // must be non-null.
    if (sortMapTot.size() > 0) {
      comp.getData().sortBy(cols, descs);
    }
    return groups;
  }

  public static void addRow(GroupedTable table, List<Map<String, TelbetixObject>> grs,
      Map<String, TelbetixObject> r, boolean resolve) {
    /**
     * Resolve column values
     */
    if (resolve) {
      TelbetixTableUtils.resolveRow(table.getColumns(), r);
    }
    /**
     * correct row ID
     */
    r.remove("RowId");
    // RowId becomes the row's 0-based position in grs, so a row appended when grs already holds
    // three rows gets NR;;3.
    r.put("RowId", new TelbetixObject("NR;;" + grs.size()));
    grs.add(r);
  }

  /**
   * Rebuilds the grouped list from filtered rows without creating new header or footer rows.
   * Headers and footers are looked up in table.getRows() by their level and code markers, and data
   * rows are appended as they are. Null or empty input is returned unchanged. Matching footer rows
   * held by the table are updated in place with totals over the filtered rows only.
   */
  public static List<Map<String, TelbetixObject>> regroupRows(Map<String, String> columnsAggregationValues,
      GroupedTable table,
      List<Map<String, TelbetixObject>> filteredRows, boolean addFooter, boolean resolve) {
    if (null == filteredRows || filteredRows.isEmpty()) {
      return filteredRows;
    }
    // Rows with equal group keys are collected together even when not adjacent; the LinkedHashMap
    // keeps groups in first-occurrence order, which is the order they are emitted.
    Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> groupedRows =
        filteredRows.stream().collect(Collectors
            .groupingBy(GroupedTable.classifierBy(table.getGroupBy()), LinkedHashMap::new, Collectors.toList()));
    List<Map<String, TelbetixObject>> grs = new LinkedList<>();
    Iterator<Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>>> groupIterator =
        groupedRows.entrySet().iterator();
    // Key of the previous group; a level gets a header only when its value differs from this key's
    // value for the same column.
    Map<String, TelbetixObject> prevK = null;
    while (groupIterator.hasNext()) {
      Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> group = groupIterator.next();
      Map<String, TelbetixObject> groupKey = group.getKey();
      List<Map<String, TelbetixObject>> groupRows = group.getValue();
      boolean startAdd = false;
      // Level counter: the first key entry is level 0, and levels stop growing at 5, so a sixth or
      // later entry shares level 5. It advances for every entry, even those whose column the table
      // does not know.
      Integer lev = -1;
      Map<String, TelbetixObject> groups = new HashMap<>();
      for (Map.Entry<String, TelbetixObject> entry : groupKey.entrySet()) {
        if (lev < 5) {
          lev += 1;
        }
        // Entries for unknown columns get no header and are not added to the prefix map used for
        // totals.
        if (null != table.getColumnByName(entry.getKey())) {
          groups.put(entry.getKey(), entry.getValue());
          // Once a level gets a header, startAdd forces headers for all deeper levels of this key.
          // Example: previous key Country=IT, City=Rome and current Country=IT, City=Milan:
          // Country matches, so only City gets a level-1 header; had Country changed, both levels
          // would get one. A level whose column is absent from prevK gets no header.
          if (startAdd || null == prevK
              || (prevK.containsKey(entry.getKey()) && !entry.getValue().equals(prevK.get(entry.getKey())))) {
            // This label is the same value groupRows passes to createHeader; here it is matched
            // against the codice of each row's groupingRowColumnCode.
            String code = MessageFormat.format(table.getGroupLabelTemplate(),
                table.getColumnByName(entry.getKey()).getText(),
                new TelbetixObjectFormatter().format(entry.getValue(), table.getLocale()));
            // Separate copy of lev because the stream lambdas below need an effectively final
            // value.
            Integer grpLev = lev;
            startAdd = true;
            Map<String, TelbetixObject> header =
                table.getRows().stream()
                    .filter(r -> null != r.get("groupingRowColumnCodeLevel")
                        && grpLev.toString().equals(r.get("groupingRowColumnCodeLevel").getCodice()))
                    .filter(r -> null != r.get("groupingRowColumnCode")
                        && code.equals(r.get("groupingRowColumnCode").getCodice()))
                    .findFirst().orElse(null);
            if (null != header) {
              grs.add(header);
            }
            // Footers are placed right after their header, ahead of the group's data rows.
            if (addFooter) {
              // Footer rows are identified by TOTAL followed by the hash of the prefix map, the
              // same id addSumForGroup passes to addFooterRow in groupRows; Map.hashCode depends
              // only on the entries, so an equal prefix map yields the same id.
              Map<String, TelbetixObject> grpFooterRow =
                  table.getRows().stream()
                      .filter(r -> null != r.get("groupingRowColumnCodeLevel")
                          && grpLev.toString().equals(r.get("groupingRowColumnCodeLevel").getCodice()))
                      .filter(r -> null != r.get("groupingRowColumnCode")
                          && ("TOTAL" + Integer.toString(groups.hashCode()))
                              .equals(r.get("groupingRowColumnCode").getCodice()))
                      .findFirst().orElse(null);
              if (null != grpFooterRow) {
                // Totals are recomputed over every filtered group whose key matches this prefix,
                // so a level-0 footer sums all of its subgroups.
                List<Map<String, TelbetixObject>> rowsGr = getRowsForGroupSum(groupedRows, groups);
                Map<String, TelbetixObject> grpFooterRowNew =
                    TelbetixDataComponent.calculateFooterRow(table, columnsAggregationValues, rowsGr);
                // The recalculated row must not overwrite the grouping markers, or the footer
                // would lose the code and level used to find it.
                grpFooterRowNew.remove("groupingRowColumnCode");
                grpFooterRowNew.remove("groupingRowColumnCodeLevel");
                // putAll changes the footer row held by the table itself, so the new totals stay
                // on that row.
                grpFooterRow.putAll(grpFooterRowNew);
                grs.add(grpFooterRow);
              }
            }
          }
        }
      }
      // Data rows are appended as they are; their RowId is not rewritten here.
      for (Map<String, TelbetixObject> row : groupRows) {
        grs.add(row);
      }
      prevK = groupKey;
    }
    return grs;
  }

  /**
   * Builds the grouped list from scratch. For each group it emits new headers for the levels that
   * changed, optional footer totals right after each header, then the group's data rows. All of
   * these go through addRow, so each is optionally resolved and gets a RowId equal to its
   * position. Null or empty input is returned unchanged, and the header rules match regroupRows.
   */
  public static List<Map<String, TelbetixObject>> groupRows(Map<String, String> columnsAggregationValues,
      GroupedTable table,
      List<Map<String, TelbetixObject>> filteredRows, boolean addFooter, boolean resolve) {
    if (null == filteredRows || filteredRows.isEmpty()) {
      return filteredRows;
    }
    Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> rows =
        filteredRows.stream().collect(Collectors
            .groupingBy(GroupedTable.classifierBy(table.getGroupBy()), LinkedHashMap::new, Collectors.toList()));
    List<Map<String, TelbetixObject>> grs = new LinkedList<>();
    Iterator<Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>>> groupIterator =
        rows.entrySet().iterator();
    Map<String, TelbetixObject> prevK = null;
    // Running 1-based counter across all groups, written into each data row's code.
    Integer iRow = 1;
    while (groupIterator.hasNext()) {
      Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> group = groupIterator.next();
      Map<String, TelbetixObject> groupKey = group.getKey();
      List<Map<String, TelbetixObject>> groupRows = group.getValue();
      boolean startAdd = false;
      Integer lev = -1;
      Map<String, TelbetixObject> groups = new HashMap<>();
      for (Map.Entry<String, TelbetixObject> entry : groupKey.entrySet()) {
        if (lev < 5) {
          lev += 1;
        }
        if (null != table.getColumnByName(entry.getKey())) {
          groups.put(entry.getKey(), entry.getValue());
          if (startAdd || null == prevK
              || (prevK.containsKey(entry.getKey()) && !entry.getValue().equals(prevK.get(entry.getKey())))) {
            String code = MessageFormat.format(table.getGroupLabelTemplate(),
                table.getColumnByName(entry.getKey()).getText(),
                new TelbetixObjectFormatter().format(entry.getValue(), table.getLocale()));
            startAdd = true;
            // createHeader receives the whole group key, the label and the level.
            Map<String, TelbetixObject> header = table.createHeader(groupKey, code, lev);
            addRow(table, grs, header, resolve);
            if (addFooter) {
              // rows holds every group; addSumForGroup sums only those matching the current prefix
              // map.
              addSumForGroup(columnsAggregationValues, table, grs, rows, groups, lev, resolve);
            }
          }
        }
      }
      for (Map<String, TelbetixObject> row : groupRows) {
        /**
         * save row type and row type level in map to use it when group rows after filtering (se method regroupRows)
         */
        row.put("groupingRowColumnCode", new TelbetixObject("JG;ROW;" + iRow.toString()));
        // lev is the value left after the key loop: the number of key entries minus one, capped at
        // 5, or -1 for an empty key. All rows of a group share it.
        row.put("groupingRowColumnCodeLevel", new TelbetixObject("JG;HEADER;" + lev.toString()));
        iRow++;
        addRow(table, grs, row, resolve);
      }
      prevK = groupKey;
    }
    return grs;
  }

  /**
   * Collects, in group order, the rows of every group whose key equals the prefix map on each of
   * its entries. A key missing a prefix column yields null, which is passed to equals. With an
   * empty prefix every group matches.
   */
  private static List<Map<String, TelbetixObject>> getRowsForGroupSum(
      Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> rows, Map<String, TelbetixObject> groups) {
    Iterator<Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>>> groupIterator =
        rows.entrySet().iterator();
    List<Map<String, TelbetixObject>> tempRows = new ArrayList<>();
    while (groupIterator.hasNext()) {
      Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> group = groupIterator.next();
      Map<String, TelbetixObject> groupKey = group.getKey();
      boolean valid = true;
      for (Map.Entry<String, TelbetixObject> entry : groups.entrySet()) {
        String key = entry.getKey();
        TelbetixObject groupSo = entry.getValue();
        TelbetixObject rowSo = groupKey.get(key);
        valid = valid && groupSo.equals(rowSo);
        if (!valid) {
          break;
        }
      }
      if (valid) {
        tempRows.addAll(group.getValue());
      }
    }
    return tempRows;
  }

  /**
   * Uses the same prefix match as getRowsForGroupSum, then adds one footer for the gathered rows,
   * using the prefix map's hash as the footer id.
   */
  private static void addSumForGroup(Map<String, String> columnsAggregationValues,
      GroupedTable table, List<Map<String, TelbetixObject>> grs,
      Map<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> rows, Map<String, TelbetixObject> groups, Integer lev,
      boolean resolve) {
    Iterator<Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>>> groupIterator =
        rows.entrySet().iterator();
    List<Map<String, TelbetixObject>> tempRows = new ArrayList<>();
    while (groupIterator.hasNext()) {
      Map.Entry<Map<String, TelbetixObject>, List<Map<String, TelbetixObject>>> group = groupIterator.next();
      Map<String, TelbetixObject> groupKey = group.getKey();
      boolean valid = true;
      for (Map.Entry<String, TelbetixObject> entry : groups.entrySet()) {
        String key = entry.getKey();
        TelbetixObject groupSo = entry.getValue();
        TelbetixObject rowSo = groupKey.get(key);
        valid = valid && groupSo.equals(rowSo);
        if (!valid) {
          break;
        }
      }
      if (valid) {
        tempRows.addAll(group.getValue());
      }
    }
    addFooterRow(columnsAggregationValues, table, grs, tempRows, lev, resolve, Integer.toString(groups.hashCode()));
  }

  /**
   * Appends the footer through addRow after tagging it with a TOTAL code carrying idGrp and a
   * FOOTER level marker; an empty calculated row adds nothing.
   */
  private static void addFooterRow(Map<String, String> columnsAggregationValues,
      GroupedTable table,
      List<Map<String, TelbetixObject>> grs, List<Map<String, TelbetixObject>> l, Integer lev, boolean resolve,
      String idGrp) {
    /**
     * Calculate Total footer row
     */
    Map<String, TelbetixObject> footerRow =
        TelbetixDataComponent.calculateFooterRow(table, columnsAggregationValues, l);
    /**
     * Add footer row
     */
    if (!footerRow.isEmpty()) {
      // regroupRows finds this row again by comparing TOTAL plus idGrp with the codice of this
      // object.
      footerRow.put("groupingRowColumnCode",
          new TelbetixObject("JG;FOOTER;TOTAL" + idGrp));
      footerRow.put("groupingRowColumnCodeLevel", new TelbetixObject("JG;FOOTER;" + lev));
      addRow(table, grs, footerRow, resolve);
    }
  }

}
