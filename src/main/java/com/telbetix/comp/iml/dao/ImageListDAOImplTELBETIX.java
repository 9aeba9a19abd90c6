/*
 * Loads ImageList components. reload resolves the FUN and title and has FUNToTelbetixTreeNode
 * complete a fresh root node over a connection. Each message on that root is fired as a
 * MessageEvent, and the IML section of the root's setup is merged into the component. The user
 * objects of the root's direct children become the component's objects. initImageList then builds
 * one Image per object, with attributes resolved against the list. When the component has no FUN,
 * images are rebuilt from any objects it already holds.
 */
package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.iml.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

@Dependent
@Default
public class ImageListDAOImplTELBETIX extends AbstractComponentDAO<ImageList> implements ImageListDAO {

    private static final long serialVersionUID = 1L;

    /**
     * CDI event used by loadTreeNode to publish each message returned with the tree root.
     */
    @Inject
    private Event<MessageEvent> messageEvent;

    /**
     * Keeps the user object of each node, in order. A null list gives an empty list, never null,
     * so initImageList can iterate the result without a check.
     */
    private static List<TelbetixObject> treeNodeToTelbetixObject(List<TelbetixTreeNode> nodes) {
        List<TelbetixObject> objs = new LinkedList<TelbetixObject>();
        if (nodes != null) {
            for (TelbetixTreeNode node : nodes) {
                objs.add(node.getUserObject());
            }
        }
        return objs;
    }

    /**
     * Load a {@link TelbetixTreeNode} retrieving content of its fun
     * 
     * @param tn
     *            the TreeNode
     */
    private void loadTreeNode(TelbetixTreeNode tn) {
        Connection connection = null;
        try {
            connection = getConnection(tn.getFun());
            FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
            funToTelbetixTreeNode.setConnection(connection);
            funToTelbetixTreeNode.complete(tn);
        } finally {
            if (null != connection) {
                connection.close();
            }
        }

        // notify if messages are present
        List<TelbeTixMessage> sml = tn.getMessages();
        if (sml != null) {
            for (TelbeTixMessage s : sml) {
                MessageEvent me = new MessageEvent();
                me.setTelbetixMessage(s);
                getMessageEvent().fire(me);
            }
        }
    }

    @Override
    public void reload(ImageList iml) {
        String oldfun = iml.getFun();
        // A fresh root is built on every reload, so children from an earlier load never carry
        // over.
        TelbetixTreeNode newRoot = new TelbetixTreeNode();
        if (null != oldfun) {
            String newfun = resolveExpression(iml, oldfun);
            // The resolved FUN is set only for the load; afterwards the original is put back, so
            // the root again holds the unresolved expression.
            newRoot.setFun(newfun);

            iml.setTitle(resolveExpression(iml, iml.getOTitle()));

            // loading content
            loadTreeNode(newRoot);

            // The setup merge has to follow loading, because the root's setup is filled in by
            // complete.
            applySetup(iml, newRoot.getSetup());

            // restoring original fun
            newRoot.setFun(oldfun);

            // set debug info and objects
            iml.setDebugInfo(newRoot.getDebugInfo());
            // Only the root's direct children become objects; deeper levels of the tree are not
            // included.
            iml.setTelbetixObjects(treeNodeToTelbetixObject(newRoot.getChildren()));

            // resolve
            initImageList(iml);
        } else {
            // With neither a FUN nor objects, the component is left unchanged, including its
            // current images.
            if (iml.getTelbetixObjects() != null) {
                // resolve
                initImageList(iml);
            }
        }
    }

    /**
     * Method to get an event object
     *
     * @return the event used to notify messages
     */
    public Event<MessageEvent> getMessageEvent() {
        return messageEvent;
    }

    public void setMessageEvent(Event<MessageEvent> messageEvent) {
        this.messageEvent = messageEvent;
    }

    private void initImageList(ImageList iml) {
        // The image list is replaced rather than appended to, so after each call there is exactly
        // one Image per object, in object order.
        iml.setImages(new ArrayList<Image>());
        for (TelbetixObject obj : iml.getTelbetixObjects()) {
            Image image = new Image();
            image.setTelbetixObject(obj);
            setImageAttributes(iml, image);
            iml.getImages().add(image);
        }
    }

    private void setImageAttributes(BasicTelbetixUIComponent iml, Image image) {
        // resolve
        image.setTipo(resolveExpression(iml, image.getTelbetixObject().getTipo()));
        image.setParametro(resolveExpression(iml, image.getTelbetixObject().getParametro()));
        image.setDesc(resolveExpression(iml, image.getTelbetixObject().getTesto()));
        image.setCodice(resolveExpression(iml, image.getTelbetixObject().getCodice()));
        image.setExec(resolveExpression(iml, image.getTelbetixObject().getExec()));
        image.setTesto(resolveExpression(iml, image.getTelbetixObject().getTesto()));
    }

    @Override
    public void applySetup(ImageList comp, Setup setup) {
        // Mirrors the Graph DAO but for the IML section: a non-empty setup with IML attributes is
        // merged into existing IML attributes, with incoming keys winning. It replaces the whole
        // setup only when the component has none, or has no IML section.
        if ((setup != null) && !setup.isEmpty() && setup.getAttributes(ComponentType.IML.getSetupKey()) != null) {
            if ((comp.getSetup() != null) && (comp.getSetup().getAttributes(ComponentType.IML.getSetupKey()) != null)) {
                comp.getSetup().getAttributes(ComponentType.IML.getSetupKey())
                        .putAll(setup.getAttributes(ComponentType.IML.getSetupKey()));
            } else {
                comp.setSetup(setup);
            }
        }
    }

}
