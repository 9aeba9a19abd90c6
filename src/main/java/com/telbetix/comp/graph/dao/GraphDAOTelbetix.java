/*
 * Loads Graph components from a FUN. reload resolves the FUN and the title, then fetches a
 * TelbetixTable over a connection and keeps it as raw data. It merges the table's setup into the
 * graph, clears user data, copies the table's messages and sends them. applySetup merges only the
 * CHA section of a setup.
 */
package com.telbetix.comp.graph.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.graph.Graph;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

public class GraphDAOTelbetix extends AbstractComponentDAO<Graph> implements GraphDAO {

    private static final long serialVersionUID = 1L;

    @Override
    public void applySetup(Graph comp, Setup setup) {
        // Only a non-empty setup that has a CHA attribute section is applied; a setup with only
        // other sections leaves the graph's setup unchanged.
        if ((setup != null) && !setup.isEmpty() && setup.getAttributes(ComponentType.CHA.getSetupKey()) != null) {
            // When the graph already has CHA attributes, the incoming entries are put into that
            // map, and keys present in both take the incoming value. Otherwise the whole incoming
            // setup replaces the graph's setup.
            if ((comp.getSetup() != null) && (comp.getSetup().getAttributes(ComponentType.CHA.getSetupKey()) != null)) {
                comp.getSetup().getAttributes(ComponentType.CHA.getSetupKey())
                        .putAll(setup.getAttributes(ComponentType.CHA.getSetupKey()));
            } else {
                comp.setSetup(setup);
            }
        }
    }

    @Override
    public Graph buildComponent(String f) {
        Graph g = new Graph();
        g.setKey(TelbetixID.nextUUID());
        g.setFun(f);
        return g;
    }

    private TelbetixTable loadTelbetixTable(String fun) {
        FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
        Connection conn = null;
        TelbetixTable table = null;
        try {
            conn = getConnection(fun);
            funToTable.setConnection(conn);
            table = funToTable.transform(fun);
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return table;
    }

    @Override
    protected void reload(Graph graph) {
        String fun = resolveExpression(graph, graph.getFun());
        graph.setTitle(resolveExpression(graph, graph.getOTitle()));

        graph.setRawData(loadTelbetixTable(fun));
        // This assumes loadTelbetixTable returned a table; a null result would throw here.
        applySetup(graph, graph.getRawData().getSetup());
        // User data is cleared on every reload, so it never refers to the previous raw data.
        graph.setUserData(null);
        graph.setMessages(graph.getRawData().getMessages());
        sendMessages(graph);
    }

}
