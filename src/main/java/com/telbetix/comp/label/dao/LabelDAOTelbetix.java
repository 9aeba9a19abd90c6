/*
 * Reloads a label component by resolving its FUN expression, running it over a connection into a
 * fresh tree node, and copying the first child's object and its resolved text onto the label.
 * Variables returned with the tree are applied as assignments to the label. Messages returned with
 * the tree are published one by one through the injected CDI messageEvent. When the label has no
 * FUN, only its text is recomputed from the object it already holds.
 */
package com.telbetix.comp.label.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.label.Label;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class LabelDAOTelbetix extends AbstractComponentDAO<Label> implements LabelDAO {
    private static final long serialVersionUID = 1L;


    @Inject
    private Event<MessageEvent> messageEvent;


    public LabelDAOTelbetix() {

    }

    public Event<MessageEvent> getMessageEvent() {
        return messageEvent;
    }

    /**
     * The connection is opened for the node's own FUN and closed in finally, so it is released
     * even if complete throws. Messages are fired only after the connection is closed.
     */
    private void loadTreeNode(TelbetixTreeNode tn) {
        Connection connection = null;
        try {
            connection = getConnection(tn.getFun());
            final FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
            funToTelbetixTreeNode.setConnection(connection);
            funToTelbetixTreeNode.complete(tn);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
        final List<TelbeTixMessage> sml = tn.getMessages();
        if (sml != null) {
            for (final TelbeTixMessage s : sml) {
                final MessageEvent me = new MessageEvent();
                me.setTelbetixMessage(s);
                getMessageEvent().fire(me);
            }
        }

    }

    @Override
    public void reload(Label lab) {

        final String oldfun = lab.getFun();
        if (null != oldfun) {
            // A new root receives the resolved FUN, so the label's stored FUN keeps its unresolved
            // expression for later reloads.
            TelbetixTreeNode newRoot = new TelbetixTreeNode();
            final String newfun = resolveExpression(lab, oldfun);
            newRoot.setFun(newfun);
            lab.setTitle(resolveExpression(lab, lab.getOTitle()));
            loadTreeNode(newRoot);
            if (newRoot.getVariables() != null) {
                executeAssignments(lab, newRoot.getVariables());
            }
            newRoot.setFun(oldfun);
            // Only the first child is used. With no children, the label keeps whatever object it
            // held before.
            if (!newRoot.getChildren().isEmpty()) {
                lab.setTelbetixObject(newRoot.getChildren().get(0).getUserObject());
            }
        }
        // Text falls back to the code when the object's text is null or blank. For example, a text
        // of "  " with code "X1" gives "X1", which is then resolved as an expression.
        if (lab.getTelbetixObject() != null) {
            final String telbetixObjectTesto = (null != lab.getTelbetixObject().getTesto() && !lab.getTelbetixObject()
                    .getTesto().trim().isEmpty() ? lab.getTelbetixObject().getTesto() : lab.getTelbetixObject().getCodice());
            final String testo = resolveExpression(lab, telbetixObjectTesto);
            lab.setTesto(testo);

        }
    }

    public void setMessageEvent(Event<MessageEvent> messageEvent) {
        this.messageEvent = messageEvent;
    }

}
