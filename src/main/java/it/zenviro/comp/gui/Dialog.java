/*
 * Tracks one dialog's shown component, a stack of earlier components for back navigation, and a
 * back-target id. Callers set a component and then push it, so the stack's top is the shown
 * component; going back pops it and shows the one beneath. Layout getters read an EXD component's
 * layout setup, falling back to fixed defaults.
 */
package it.zenviro.comp.gui;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;

import java.io.Serializable;
import java.util.Stack;

public class Dialog implements Serializable {
    private static final long serialVersionUID = 1L;
    // pila dialog
    private final Stack<TelbetixUIComponent> dialogHistory = new Stack<>();
    private TelbetixUIComponent component;
    // setup
    private final String width = "80%";
    private final String height = "80%";
    private final String position = "center";
    private String idBackTo = "";

    /**
     * Needs two entries: pops the current top and shows the next without removing it, so that one
     * becomes the top; with one entry nothing changes.
     */
    public void backDialogHistory() {
        if (dialogHistory.size() > 1) {
            dialogHistory.pop();
            setComponent(dialogHistory.peek());
        }
    }

    public TelbetixUIComponent getComponent() {
        return component;
    }

    public Stack<TelbetixUIComponent> getDialogHistory() {
        return dialogHistory;
    }

    /**
     * For an EXD component, cast to Scheda, its layout-setup height is used; a missing map,
     * missing key or empty value falls back to "80%".
     */
    public String getExdHeight() {
        if (component.getComponentType().equals(ComponentType.EXD)) {
            final Scheda sch = (Scheda) component;
            final String height_attr = Scheda.ExdLay.HEIGHT.getAttrName();
            if ((null != sch.getLaySetup()) && (null != sch.getLaySetup().get(height_attr))) {
                return !sch.getLaySetup().get(height_attr).equals("") ? sch.getLaySetup().get(height_attr) : height;
            }
        }
        return height;
    }

    /**
     * Same lookup as the height getter, using the width attribute and "80%" default.
     */
    public String getExdWidth() {
        if (component.getComponentType().equals(ComponentType.EXD)) {
            final Scheda sch = (Scheda) component;
            final String width_attr = Scheda.ExdLay.WIDTH.getAttrName();
            if ((null != sch.getLaySetup()) && (null != sch.getLaySetup().get(width_attr))) {
                return !sch.getLaySetup().get(width_attr).equals("") ? sch.getLaySetup().get(width_attr) : width;
            }
        }
        return width;
    }

    /**
     * Same lookup, using the position attribute and "center" default.
     */
    public String getExdPosition() {
        if (component.getComponentType().equals(ComponentType.EXD)) {
            final Scheda sch = (Scheda) component;
            final String position_attr = Scheda.ExdLay.POSITION.getAttrName();
            if ((null != sch.getLaySetup()) && (null != sch.getLaySetup().get(position_attr))) {
                return !sch.getLaySetup().get(position_attr).equals("") ? sch.getLaySetup().get(position_attr) : position;
            }
        }
        return position;
    }

    public String getIdBackTo() {
        return idBackTo;
    }

    /**
     * Matches the condition under which backDialogHistory acts.
     */
    public boolean hasDialogHistory() {
        return dialogHistory.size() > 1;
    }

    /**
     * With no component set nothing is pushed, so null never enters the stack.
     */
    public void pushDialogHistory() {
        if (getComponent() != null) {
            dialogHistory.push(getComponent());
        }
    }

    public void setComponent(TelbetixUIComponent component) {
        this.component = component;
    }

    public void setIdBackTo(String idBackTo) {
        this.idBackTo = idBackTo;
    }

    /**
     * With no layout overrides this gives "80%X80%".
     */
    public String getSize() {
        return getExdWidth() + "X" + getExdHeight();
    }
}
