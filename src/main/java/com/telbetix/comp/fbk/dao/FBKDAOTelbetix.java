/*
 * Loads FBK components. reload resolves the component's FUN expression, opens a connection for it
 * and has FUNToFBK turn the FUN into FBKData, which is stored on the component. Each message
 * carried by the loaded data is fired as a MessageEvent while the connection is still open.
 * buildComponent creates an empty component with a new key and the given FUN. The event comes from
 * injection or from setMessageEvent.
 */
package com.telbetix.comp.fbk.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.fbk.FBK;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.fbk.FUNToFBK;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class FBKDAOTelbetix extends AbstractComponentDAO<FBK> implements FBKDAO {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(FBKDAOTelbetix.class.getName());

    /**
     * CDI event used to publish each message found in loaded data; it is needed only when a load
     * returns messages.
     */
    @Inject
    private Event<MessageEvent> messageEvent;

    @Override
    public void applySetup(FBK comp, Setup s) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    @Override
    public FBK buildComponent(String f) {
        FBK c = new FBK();
        // Each new component gets a fresh key from TelbetixID, so two components built from the
        // same FUN stay distinct.
        c.setKey(TelbetixID.nextUUID());
        c.setFun(f);
        return c;
    }

    /**
     * Getter for the event
     *
     * @return the event object
     */
    public Event<MessageEvent> getMessageEvent() {
        return messageEvent;
    }

    /**
     * Private methods
     */

    private FBKData loadFBKData(String fun) {
        FUNToFBK funToFBK = new FUNToFBK();
        FBKData data = null;
        Connection conn = null;
        try {
            conn = getConnection(fun);
            funToFBK.setConnection(conn);
            data = funToFBK.transform(fun);

            // notify if messages are present
            List<TelbeTixMessage> sml = data.getMessages();
            // A null message list means there is nothing to publish; a non-empty one fires one
            // event per message, in list order.
            if (sml != null) {
                for (TelbeTixMessage s : sml) {
                    MessageEvent msgEvent = new MessageEvent();
                    msgEvent.setTelbetixMessage(s);
                    getMessageEvent().fire(msgEvent);
                }
            }
        } catch(ConversionException ce) {
            LOGGER.log(Level.SEVERE, ce.getMessage());
        } finally {
            // The connection is null here only if getConnection itself failed; otherwise it is
            // closed on success, on a ConversionException and on any other exception.
            if (null != conn) {
                conn.close();
            }
        }

        return data;
    }

    @Override
    protected void reload(FBK fbk) {
        // The FUN is resolved against the component before loading; the component's stored FUN
        // keeps the unresolved expression.
        String fun = resolveExpression(fbk, fbk.getFun());
        fbk.setData(loadFBKData(fun));
    }

    public void setMessageEvent(Event<MessageEvent> messageEvent) {
        this.messageEvent = messageEvent;
    }

}
