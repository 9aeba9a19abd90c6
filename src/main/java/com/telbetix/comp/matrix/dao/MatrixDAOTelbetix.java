/*
 * Loads a matrix component and refreshes it in one pass. It resolves the FUN, fetches a table over
 * a connection, merges the table's setup and picks a phone layout. It then sorts rows by the
 * matrix's sort columns, stores the table, and applies popups, variable assignments and messages.
 * When a row object is set, it also builds a default row menu from a tree FUN filled with that
 * column's canonical form. The injected layout provider, event source and FUN utility DAO are the
 * only collaborators kept as state.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.event.MessageEvent;
import com.telbetix.util.PhoneLayoutProvider;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class MatrixDAOTelbetix extends AbstractComponentDAO<Matrix> implements MatrixDAO {
    private static final long serialVersionUID = 1L;
    
    @Inject
    private PhoneLayoutProvider phoneLayoutProvider;
    
    @Inject
    private Event<MessageEvent> messageEvent;
    
    @Inject
    private FunUtilityDAO funUtilityDAO;
    
    @Override
    public void applySetup(final Matrix m, final Setup setup) {
        // An incoming setup counts only when it is non-empty and has MAT attributes. When the
        // matrix already has MAT attributes, putAll merges into them, and incoming keys overwrite
        // existing ones. Otherwise the whole incoming setup replaces the matrix's.
        if (setup != null && !setup.isEmpty() && (setup.getAttributes(ComponentType.MAT.getSetupKey()) != null)) {
            if (m.getSetup()!=null && (m.getSetup().getAttributes(ComponentType.MAT.getSetupKey()) != null)) {
                m.getSetup().getAttributes(ComponentType.MAT.getSetupKey()).putAll(setup.getAttributes(ComponentType.MAT.getSetupKey()));
            }else {
                m.setSetup(setup);
            }            
        }
        // The layout is chosen only once; later reloads keep it. With no setup, a null CellStyle
        // name is passed to the provider.
        if (m.getLayout() == null) {
            String layoutName = null;
            if (m.getSetup() != null) {
                layoutName = m.getSetup().getAttributes(ComponentType.MAT.getSetupKey()).get("CellStyle");
            }
            m.setLayout(getPhoneLayoutProvider().getLayout(layoutName));
        }
    }
    
    @Override
    public Matrix buildComponent(String f) {
        final Matrix m = new Matrix();
        // Each built matrix gets a new UUID key, so two builds with the same FUN are distinct
        // components.
        m.setKey(TelbetixID.nextUUID());
        m.setFun(f);
        return m;
    }

    @Override
    public String getCanonicalRowObject(Matrix matrix) {
        // This default is returned when there is no row object, the row object is empty, or no
        // data is loaded yet. Otherwise the result is the canonical form of the column named by
        // the row object.
        String canonicalForm = "OG;OG;OG";
        if((null!=matrix.getRowObject() && !matrix.getRowObject().isEmpty()) && (null!=matrix.getData())) {
            canonicalForm = matrix.getData().getColumnByName(matrix.getRowObject()).getCanonicalForm();
        }
        return canonicalForm;
    }
    
    PhoneLayoutProvider getPhoneLayoutProvider() {
        return phoneLayoutProvider;
    }
    
    
    /**
     * The title is resolved only after the table is fetched. Data is stored after sorting, so the
     * matrix sees sorted rows.
     */
    private void loadMatrix(Matrix m) {

        final String f = resolveExpression(m, m.getFun());
        final TelbetixTable table = loadTelbetixTable(f);
        m.setTitle(resolveExpression(m, m.getOTitle()));
        applySetup(m, table.getSetup());
        m.resolveColumnDftSort();
        // cols and descs are filled in the map's iteration order, kept aligned by index x, and
        // that order sets sort priority. For example, entries A=true and B=false give cols [A,B]
        // and descs [true,false], meaning A descending first, then B ascending.
        final Map<String, Boolean> sortMap = m.getColumnSortValue();
        final String[] cols = new String[sortMap.size()];
        final boolean[] descs = new boolean[sortMap.size()];
        int x = 0;

        for (final Map.Entry<String, Boolean> entry : sortMap.entrySet()) {
            cols[x] = entry.getKey();
            descs[x] = entry.getValue();
            x++;
        }
        // With no sort columns, the table is left in its loaded order.
        if (sortMap.size() > 0) {
            table.sortBy(cols, descs);
        }
        m.setData(table);
        ComponentDAO.applyUIPopup(m, table.getUIPopup());
        if (table.getVariables() != null) {
            executeAssignments(m, table.getVariables());
        }
        final List<TelbeTixMessage> sml = table.getMessages();
        if (sml != null) {
            for (final TelbeTixMessage s : sml) {
                final MessageEvent me = new MessageEvent();
                me.setTelbetixMessage(s);
                messageEvent.fire(me);
            }
        }
        
        // This runs after setData, so the canonical form is read from the new table. When the row
        // object is empty, the default gives "F(TRE;JATRE_06G;CHK) 1(OG;OG;OG)".
        if(m.getRowObject() != null) {
            String rowFun="F(TRE;JATRE_06G;CHK) 1({0})";
            rowFun = MessageFormat.format(rowFun, getCanonicalRowObject(m));      
            m.setDefaultRowObjectMenu(funUtilityDAO.getTelbetixTreeNode(rowFun));
        }

    }
    
    /**
     * The connection is closed in finally, and exceptions from transform propagate to the caller.
     */
    private TelbetixTable loadTelbetixTable(String fun) {
        final FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
        TelbetixTable table = null;

        Connection conn = null;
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
    public void reload(Matrix matrix) {
        loadMatrix(matrix);
        
    }
    
    /**
     * Sets phone {@link PhoneLayoutProvider}
     * @param phoneLayoutProvider PhoneLayoutProvider to set
     */
    void setPhoneLayoutProvider(PhoneLayoutProvider phoneLayoutProvider) {
        this.phoneLayoutProvider = phoneLayoutProvider;
    }
}
