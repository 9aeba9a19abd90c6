package it.zenviro.comp.dyn;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.UIPopup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Wrapper that forwards most calls to a replaceable delegate; it starts as an UnknownComponent so
 * that delegate calls never meet null.
 */
public class Dyn extends BasicTelbetixUIComponent implements IdentifiableComponentComposite {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent delegate = new UnknownComponent();

	@Override
	public TelbetixUIComponent getDelegate() {
		return delegate;
	}

	@Override
	public void setDelegate(TelbetixUIComponent newDelegate) {
		// State is carried over from the outgoing delegate before the swap, so the variables,
		// section and webup set so far survive the replacement.
		newDelegate.getVariables().putAll(getDelegate().getVariables());
		if (getDynamisms() != null) {
			newDelegate.getDynamisms().addAll(getDynamisms());
		}
		// The new delegate takes the setup held on this wrapper, not the one held by the old
		// delegate.
		newDelegate.setSetup(this.getDynSetup());
		newDelegate.setParentComponent(getDelegate().getSection());
		newDelegate.setWebup(getDelegate().getWebup());
		delegate = newDelegate;
		// The back-reference is set last, after all carried-over state is in place.
		delegate.setDelegator(this);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.DYN;
	};

	@Override
	public String getDebugInfo() {
		return getDelegate().getDebugInfo();
	}

	@Override
	public Section getSection() {
		return getDelegate().getSection();
	}

	@Override
	public String getTitle() {
		// A non-empty title in the delegate's setup wins; a null or empty one falls back to the
		// evaluated own title expression.
		if (null != getDelegate() && null != getDelegate().getSetup() && null != getDelegate().getSetup().getTitle()
				&& !getDelegate().getSetup().getTitle().isEmpty()) {
			return getDelegate().getSetup().getTitle();
		} else {
			return evaluateExpression(getOTitle());
		}
	}

	@Override
	public void setParentComponent(Section aSection) {
		getDelegate().setParentComponent(aSection);
	}

	@Override
	public VariableContext.ContextType getContextType() {
		return getDelegate().getContextType();
	}

	@Override
	public List<Action> getActions() {
		return getDelegate().getActions();
	}

	@Override
	public Map<String, String> getVariables() {
		return getDelegate().getVariables();
	}

	@Override
	public VariableContext getParentVariableContext() {
		return getDelegate().getParentVariableContext();
	}

	@Override
	public List<? extends VariableContext> getVariableContextAnchestors() {
		return getDelegate().getVariableContextAnchestors();
	}

	@Override
	public void setWebup(Webup webup) {
		getDelegate().setWebup(webup);
	}

	@Override
	public Webup getWebup() {
		return getDelegate().getWebup();
	}

	@Override
	public Setup getSetup() {
		return getDelegate().getSetup();
	}
	/**
	 * Returns the setup stored on the wrapper itself, while getSetup returns the delegate's.
	 */
	public Setup getDynSetup() {
		return this.setup;
	}
	public void setDynSetup(Setup setup) {
		this.setup = setup;
	}
	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		if (getDelegate() instanceof IdentifiableComponentComposite) {
			return ((IdentifiableComponentComposite) getDelegate()).getIdentifiableComponents();
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public UIPopup getUIPopup() {
		return getDelegate().getUIPopup();
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// The wrapper itself comes first, followed by everything the delegate yields.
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
