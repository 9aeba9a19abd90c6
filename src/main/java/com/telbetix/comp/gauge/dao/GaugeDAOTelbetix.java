/*
 * Reloads a Gauge by resolving its FUN, opening a connection for it and storing the element data
 * that FUNToTelbetixElementDataContent builds from it. The connection is closed whether the
 * transformation succeeds or throws.
 */
package com.telbetix.comp.gauge.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.gauge.Gauge;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.smeupele.FUNToTelbetixElementDataContent;

public class GaugeDAOTelbetix extends AbstractComponentDAO<Gauge> implements GaugeDAO {

    private static final long serialVersionUID = 1L;

    @Override
    protected void reload(Gauge gauge) {
        // A gauge with no FUN is left untouched and keeps whatever element data it already holds.
        if (gauge.getFun() != null) {
            String fun = resolveExpression(gauge, gauge.getFun());
            FUNToTelbetixElementDataContent funToTelbetixElementDataContent = new FUNToTelbetixElementDataContent();
            Connection conn = null;
            try {
                conn = getConnection(fun);
                funToTelbetixElementDataContent.setConnection(conn);
                gauge.setTelbetixElementData(funToTelbetixElementDataContent.transform(fun));
            } finally {
                if (null != conn) {
                    conn.close();
                }
            }
        }
    }
}
