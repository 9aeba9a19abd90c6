package it.zenviro.comp.gui;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.Stack;

public class Dialog implements Serializable {

    private static final long serialVersionUID = 1L;

    private TelbetixUIComponent component;

    private final Stack<TelbetixUIComponent> dialogHistory = new Stack<TelbetixUIComponent>();

    /**
     * The top of the stack is the component currently shown, so going back pops it and shows the
     * new top; there must be at least two entries.
     */
    public void backDialogHistory() {
        if (hasDialogHistory()) {
            dialogHistory.pop();
            setComponent(dialogHistory.peek());
        }
    }

    /**
     * @return the component
     */
    public TelbetixUIComponent getComponent() {
        return component;
    }

    public boolean hasDialogHistory() {
        // A single entry is only the current dialog, so there is nothing to go back to.
        return dialogHistory.size() > 1;
    }

    public void pushDialogHistory() {
        if (getComponent() != null) {
            dialogHistory.push(getComponent());
        }
    }

    /**
     * @param component the component to set
     */
    public void setComponent(TelbetixUIComponent component) {
        this.component = component;
    }
}
