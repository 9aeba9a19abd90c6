/*
 * Fills G53 components with a title and a data value. reload resolves the FUN and the original
 * title. With no FUN, the resolved link becomes the data. Otherwise FUNToG53Content is queried
 * over a connection for that FUN, and a FileDownloaderEvent naming the resulting data is fired.
 * After a query the component's messages are sent even when the query throws.
 */
package com.telbetix.comp.g53.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.g53.G53;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.g53.FUNToG53Content;
import it.zenviro.transformer.g53.TelbetixG53;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class G53DAOTelbetix extends AbstractComponentDAO<G53> implements G53DAO {

    private static final long serialVersionUID = 1L;

    @Inject
    @CurrentSession
    private Instance<LoocupSession> loocupSessionInstance;

    @Inject
    private Event<FileDownloaderEvent> fileEvent;

    @Override
    public void applySetup(G53 comp, Setup s) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public G53 buildComponent(String f) {
        G53 h = new G53();
        h.setKey(TelbetixID.nextUUID());
        h.setFun(f);
        return h;
    }

    /**
     * Load G53 content from Connection
     *
     * @param g53 Component to be loaded
     */
    private void loadG53Content(G53 g53) {
        String fun = resolveExpression(g53, g53.getFun());
        g53.setTitle(resolveExpression(g53, g53.getOTitle()));
        // A null, empty or whitespace-only FUN, such as "  ", makes no connection: the link is
        // resolved into the data, and no file event is fired and no messages are sent.
        if ((null == fun) || fun.trim().isEmpty()) {
            g53.setData(resolveExpression(g53, g53.getLink()));
        } else {
            FUNToG53Content funToG53Content = new FUNToG53Content();
            Connection conn = null;
            try {
                conn = getConnection(fun);
                funToG53Content.setConnection(conn);

                TelbetixG53 telbetixG53 = funToG53Content.transform(fun);
                // The unresolved data is kept as the link and its resolved form becomes the data.
                // A null result gives empty data and leaves the link unchanged.
                if (telbetixG53.getData() != null) {
                    g53.setLink(telbetixG53.getData());
                    g53.setData(resolveExpression(g53, telbetixG53.getData()));
                } else {
                    g53.setData("");
                }

                g53.setDebugInfo(telbetixG53.getDebugInfo());
                g53.setMessages(telbetixG53.getMessages());

                // build file event
                FileDownloaderEvent fde = new FileDownloaderEvent();
                // The file name is the resolved data, or an empty string when the content had
                // none.
                fde.setFileName(g53.getData());
                fileEvent.fire(fde);
            } finally {
                if (null != conn) {
                    conn.close();
                }
                // Sent in the finally block, so if the connection or transformation throws, the
                // component's previous messages are sent instead of new ones.
                sendMessages(g53);
            }
        }
    }

    @Override
    protected void reload(G53 component) {
        loadG53Content(component);
    }

}
