/*
 * Wraps a single delegate UI component and forwards nearly every call to it, so variables, values,
 * parent section, webup, setup, popup and the loaded flag all live on the delegate. Only the title
 * and the dyn setup stay on the wrapper. The delegate starts as an UnknownComponent and is swapped
 * through setDelegate, which carries the old delegate's state over to the new one. Tree walks see
 * the wrapper first, then whatever the delegate yields.
 */
package it.zenviro.comp.dyn;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.VariableContext;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Dyn extends BasicTelbetixUIComponent implements IdentifiableComponentComposite {

    private static final long serialVersionUID = 1L;

    private String title;

    /**
     * Starts as a placeholder so forwarding works before any setDelegate; setDelegate dereferences
     * both the old and the new delegate before assigning, so this field never becomes null.
     */
    private TelbetixUIComponent delegate = new UnknownComponent();

    /**
     * @return the delegate
     */
    public TelbetixUIComponent getDelegate() {
        return delegate;
    }

    @Override
    public void putValue(String name, String value) {

        delegate.putValue(name, value);
    }

    /**
     * @param newDelegate the delegate to set
     */
    public void setDelegate(TelbetixUIComponent newDelegate) {
        // The old delegate's variables, parent and webup must be read before the field is replaced
        // at the end; reversing the order would copy the new delegate onto itself. Keys already in
        // the new delegate are overwritten by the old values.
        newDelegate.getVariables().putAll(delegate.getVariables());
        // The dynamisms and the setup held on this wrapper go to the new delegate.
        newDelegate.getDynamisms().addAll(getDynamisms());
        // Only a non-null dyn setup overrides the new delegate's setup; otherwise the new delegate
        // keeps its own.
        if (null != getDynSetup()) {
            newDelegate.setSetup(getDynSetup());
        }
        newDelegate.setParentComponent(delegate.getParentComponent());
        newDelegate.setWebup(delegate.getWebup());
        this.delegate = newDelegate;
    }
    @Override
    public ComponentType getComponentType() {
        return ComponentType.DYN;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDebugInfo() {
        return getDelegate().getDebugInfo();
    }
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Section getParentComponent() {
        return delegate.getParentComponent();
    }

    @Override
    public void setParentComponent(Section aSection) {
        delegate.setParentComponent(aSection);
    }

    @Override
    public ContextType getContextType() {
        return delegate.getContextType();
    }

    @Override
    public String getValue(String name) {
        return delegate.getValue(name);
    }

    @Override
    public String findValue(String name) {
        return delegate.findValue(name);
    }

    @Override
    public Map<String, String> getVariables() {
        return delegate.getVariables();
    }
    @Override
    public VariableContext getParentVariableContext() {
        return delegate.getParentVariableContext();
    }

    @Override
    public List<VariableContext> getVariableContextAnchestors() {
        return delegate.getVariableContextAnchestors();
    }

    @Override
    public void setWebup(Webup webup) {
        delegate.setWebup(webup);
    }

    @Override
    public Webup getWebup() {
        return getDelegate().getWebup();
    }

    /**
     * Returns the delegate's setup, not the one stored by setDynSetup, which reaches a delegate
     * only through setDelegate.
     */
    @Override
    public Setup getSetup() {
        return getDelegate().getSetup();
    }

    public Setup getDynSetup() {
        return this.setup;
    }

    public void setDynSetup(Setup setup) {
        this.setup = setup;
    }

    @Override
    public UIPopup getUIPopup() {
        return getDelegate().getUIPopup();
    }

    /**
     * A leaf delegate yields an immutable empty list rather than null.
     */
    @Override
    public List<IdentifiableComponent> getIdentifiableComponents() {
        if (delegate instanceof IdentifiableComponentComposite) {
            return ((IdentifiableComponentComposite) delegate).getIdentifiableComponents();
        }
        return Collections.emptyList();
    }


    /**
     * The wrapper comes first, followed by everything the delegate's own stream yields.
     */
    @Override
    public Stream<IdentifiableComponent> descendantsStream() {
        return Stream.concat(Stream.of(this), getDelegate().descendantsStream());
    }

	@Override
	public void setLoaded(boolean loaded) {
		getDelegate().setLoaded(loaded);
	}

	@Override
	public boolean isLoaded() {
		return getDelegate().isLoaded();
	}
}
