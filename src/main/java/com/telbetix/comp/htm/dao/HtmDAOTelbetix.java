/*
 * Fills Htm components with a title and content. Without a FUN, the existing content is
 * re-resolved in place. With a FUN, FUNToHtmContent is queried over a connection and the result is
 * stored either as a link, as a document or as empty data. Debug info and messages are then
 * copied, and messages are sent even if the query throws.
 */
package com.telbetix.comp.htm.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.htm.Htm;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.htm.FUNToHtmContent;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.util.TelbetixID;

public class HtmDAOTelbetix extends AbstractComponentDAO<Htm> implements HtmDAO {

    private static final long serialVersionUID = 1L;

    @Override
    public Htm buildComponent(String f) {
        Htm h = new Htm();
        h.setKey(TelbetixID.nextUUID());
        h.setFun(f);
        return h;
    }

    /**
     * Load Htm content from Connection
     *
     * @param htm
     *            Component to be loaded
     */
    private void loadHtmContent(Htm htm) {
        String fun = resolveExpression(htm, htm.getFun());
        htm.setTitle(resolveExpression(htm, htm.getOTitle()));
        // With no FUN, no connection is made and no messages are sent. A modified component
        // re-resolves its old data; otherwise its current data is resolved again.
        if ((null == fun) || fun.trim().isEmpty()) {
            if (htm.isModified()) {
                htm.setData(resolveExpression(htm, htm.getOldData()));
            } else {
                htm.setData(resolveExpression(htm, htm.getData()));
            }
        } else {
            FUNToHtmContent funToHtmContent = new FUNToHtmContent();
            Connection conn = null;
            try {
                conn = getConnection(fun);
                funToHtmContent.setConnection(conn);

                TelbetixHtm telbetixHtm = funToHtmContent.transform(fun);
                // A link result is resolved before being stored, while a document result is stored
                // as-is. This method only ever sets hasLink and hasDocument to true.
                if (telbetixHtm.isLink()) {
                    htm.setHasLink(true);
                    htm.setData(resolveExpression(htm, telbetixHtm.getData()));
                } else if (telbetixHtm.isDocument()) {
                    htm.setData(telbetixHtm.getData());
                    htm.setHasDocument(true);
                } else {
                    htm.setData("");
                }
                htm.setDebugInfo(telbetixHtm.getDebugInfo());
                htm.setMessages(telbetixHtm.getMessages());
            } finally {
                if (null != conn) {
                    conn.close();
                }
                // Runs in finally, so when the connection or transformation throws, the
                // component's previous messages are the ones sent.
                sendMessages(htm);
            }
        }
    }

    @Override
    public void reload(Htm component) {
        loadHtmContent(component);
    }

}
