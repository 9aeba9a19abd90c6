/*
 * Acts as the root of a page's component tree: holds the case-insensitive page variables, the
 * component on screen, a back-navigation stack, popup, styles, dialog settings and an injected
 * callback page and event. Variable lookups end here, since it has no parent context and reports
 * itself as its own webup; names recognised as dynamic are computed through an injected
 * FunUtilityDAO instead of read from the map. Navigation pushes the current component before
 * showing another, so backHistory can restore the previous one or, once one entry is left, fire
 * the callback event.
 */
package it.zenviro.comp.gui;

import com.telbetix.annotation.CallBack;
import com.telbetix.annotation.CallBackPage;
import com.telbetix.comp.webup.dao.FunUtilityDAO;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.VariableContext;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.util.TelbetixUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class Webup implements TelbetixUIComponent, IdentifiableComponentComposite, StylesContainer {

    private static final Logger LOGGER = Logger.getLogger(Webup.class.getName());

    private static final long serialVersionUID = 1L;

    /**
     * Exact tokens *NOW and *USER_DEC, or names starting with IMG:, OAV:, ICO:, FLR: or PRW:,
     * count as dynamic; this matching is case-sensitive even though the variable map is not.
     */
    private static boolean isDynamicVariable(String variableName) {
        switch (variableName) {
            case "*NOW":
                return true;
            case "*USER_DEC":
                return true;
            default:
        }
        if (variableName.startsWith("IMG:")) {
            return true;
        }
        if (variableName.startsWith("OAV:")) {
            return true;
        }
        if (variableName.startsWith("ICO:")) {
            return true;
        }
        if (variableName.startsWith("FLR:")) {
            return true;
        }
        if (variableName.startsWith("PRW:")) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive keys, so putValue("Code", ...) and getValue("CODE") reach the same entry.
     */
    private final Map<String, String> variables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Fixed identifier returned as both oid and key; it cannot be changed through setOid or
     * setKey.
     */
    private final String key = "webup";

    private String initXml;

    private TelbetixUIComponent component;
    private Dialog dialog;
    private boolean dialogMode = false;

    private String title;

    @Inject
    private Instance<FunUtilityDAO> funUtilityDAO;

    private Map<String, Map<String, String>> styles = new HashMap<>();

    /**
     * After pushHistory the top entry is the component on screen, so one entry means there is
     * nothing to go back to.
     */
    private final Stack<TelbetixUIComponent> history = new Stack<TelbetixUIComponent>();

    private UIPopup uiPopup;

    private boolean loaded;

    @Override
    public void addDynamism(Dynamism dynamism) {
        throw new UnsupportedOperationException();
    }

    public void backHistory() {
        // Pops the current entry and shows the one beneath, which stays on the stack: after
        // pushing A then B, a first call shows A and leaves [A]; a second call fires the callback
        // event with the callback page, if one is set.
        if (hasHistory()) {
            history.pop();
            setComponent(history.peek());
        }
        // No history left: redirect to the calling page
        else if (hasCallBackPage()) {
            getCallBackEvent().fire(getCallBackPageOnLogout());
        }
    }

    private String calculateDynamicVariable(String variableName) {
        // The DAO is resolved from the injected Instance on every call rather than cached.
        return getFunUtilityDAO().getVariableValue(variableName);
    }

    public void clearHistory() {
        history.clear();
    }

    @Override
    public Stream<IdentifiableComponent> descendantsStream() {
        // Yields this root first, then the current component's stream, which comes from a
        // placeholder if none is set.
        return Stream.concat(Stream.of(this), getComponent().descendantsStream());
    }

    @Override
    public boolean existAttribute(ComponentType type, String attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean existAttribute(String attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String findValue(String name) {
        String value = getValue(name);

        if (null != value) {
            LOGGER.log(Level.FINEST, "I found variable ''{0}'' in {1}", new Object[]{name, toString()});
        } else {
            LOGGER.log(Level.FINEST, "Variable ''{0}'' not found in {1}.", new Object[]{name, toString()});
        }

        return value;
    }

    @Override
    public String getAttributeValue(ComponentType type, String attribute) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAttributeValue(String attribute) {
        throw new UnsupportedOperationException();
    }

    public Event<String> getCallBackEvent() {
        return callBackEvent;
    }

    public String getCallBackPageOnLogout() {
        return callBackPageOnLogout;
    }

    public TelbetixUIComponent getComponent() {
    	// Lazily installs an UnknownComponent so callers never get null.
    	if (null == component)
    		component = new UnknownComponent();
        return component;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.WUP;
    }

    @Override
    public ContextType getContextType() {
        return ContextType.WUP;
    }

    @Override
    public String getDebugInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDefaultEvent() {
        throw new UnsupportedOperationException();
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public List<Dynamism> getDynamisms() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Dynamism> getDynamisms(String eventName) {
        return null;
    }

    @Override
    public String getFun() {
        // Reads the field directly, so asking for the function creates no placeholder and gives an
        // empty string when nothing is shown.
        return null != component ? component.getFun() : "";
    }

    FunUtilityDAO getFunUtilityDAO() {
        return funUtilityDAO.get();
    }

    @Override
    public String getIco() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<IdentifiableComponent> getIdentifiableComponents() {
        // A new one-element list on each call, holding the current component.
        List<IdentifiableComponent> l = new LinkedList<>();
        l.add(getComponent());
        return l;
    }

    @Override
    public String getIdsToNotofyOnClose() {
        return getComponent().getIdsToNotofyOnClose();
    }

    public String getInitXml() {
        return initXml;
    }

    @Override
    public String getKey() {
        return getOid();
    }

    @Override
    public List<TelbeTixMessage> getMessages() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOid() {
        return key;
    }

    @Override
    public String getOTitle() {
        throw new UnsupportedOperationException();
    }

    /**
     * As the root, it has no parent section or parent variable context, so upward lookups stop
     * here.
     */
    @Override
    public Section getParentComponent() {
        return null;
    }

    @Override
    public VariableContext getParentVariableContext() {
        return null;
    }

    @Override
    public Integer getRefreshSeconds() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Setup getSetup() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getStyleClass() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, Map<String, String>> getStyles() {
        return styles;
    }

    @Override
    public List<StylesContainer> getStylesContainerAnchestors() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public UIPopup getUIPopup() {
        return uiPopup;
    }

    @Override
    public String getValue(String name) {
        // "NAME:..." looks up only the part before the first colon and then passes all the split
        // parts to TelbetixUtils.substringVariable. Dynamic prefixes such as "IMG:" are never
        // recognised on this path, because splits[0] no longer contains the colon.
        int i = name.indexOf(":");
        if (i != -1) {
            String[] splits = name.split(":");
            String value = getVariableValue(splits[0]);
            if (value != null) {
                value = TelbetixUtils.substringVariable(splits, value);
            }
            return value;
        } else {
            return getVariableValue(name);
        }
    }

    @Override
    public List<VariableContext> getVariableContextAnchestors() {
        // The chain of variable contexts is this object alone.
        List<VariableContext> l = new LinkedList<>();
        l.add(this);
        return l;
    }

    @Override
    public Map<String, String> getVariables() {
        return variables;
    }

    public String getVariableValue(String variableName) {
        // Dynamic names bypass the map, so a value stored under *NOW by putValue is never returned
        // here.
        if (isDynamicVariable(variableName)) {
            return calculateDynamicVariable(variableName);
        } else {
            return variables.get(variableName);
        }
    }

    @Override
    public Webup getWebup() {
        // Returning itself lets any component that asks for its webup reach this root; setWebup is
        // therefore a no-op.
        return this;
    }

    public boolean hasCallBackPage() {
        String page = getCallBackPageOnLogout();
        // Null, empty or the login page path all mean there is no page to return to.
        return page != null && !page.isEmpty() && !page.endsWith("/webuplogin.jsf");
    }

    @Override
    public boolean hasDynamisms() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean hasHistory() {
        // Needs more than one entry because the top one is the component already on screen.
        return history.size() > 1;
    }

    public boolean isDialogEnabled() {
        return dialogMode;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void pushHistory() {
        // getComponent creates a placeholder when none is set, so the current component,
        // placeholder included, is always pushed.
        if (getComponent() != null) {
            history.push(getComponent());
        }
    }

    @Override
    public void putValue(String name, String expression) {
        // Stores the expression as given; nothing is evaluated until a lookup.
        variables.put(name, expression);
    }

    public void setCallBackEvent(Event<String> callBackEvent) {
        this.callBackEvent = callBackEvent;
    }

    public void setCallBackPageOnLogout(String callBackPageOnLogout) {
        this.callBackPageOnLogout = callBackPageOnLogout;
    }

    public void setComponent(TelbetixUIComponent component) {
        this.component = component;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setDialogEnabled(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    @Override
    public void setDynamisms(List<Dynamism> dynamisms) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFun(String fun) {
        // Forwards to the current component, creating the placeholder first if none is set.
        getComponent().setFun(fun);
    }

    void setFunUtilityDAO(Instance<FunUtilityDAO> funUtilityDAO) {
        this.funUtilityDAO = funUtilityDAO;
    }

    @Override
    public void setIco(String ico) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setIdsToNotifyOnClose(String idsToNotofyOnClose) {
        getComponent().setIdsToNotifyOnClose(idsToNotofyOnClose);
    }

    public void setInitXml(String initXml) {
        this.initXml = initXml;
    }

    @Override
    public void setKey(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLoaded(boolean v) {
        loaded = v;
    }

    @Override
    public void setOid(String id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOTitle(String oTitle) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParentComponent(Section aSection) {
    }

    @Override
    public void setSetup(Setup setup) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStyleClass(String styleClass) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setStyles(Map<String, Map<String, String>> styles) {
        // Replaces the map reference itself, so later changes through getStyles act on the map
        // passed in.
        this.styles = styles;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setUIPopup(UIPopup p) {
        uiPopup = p;
    }

    @Override
    public void setWebup(Webup webup) {
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Webup{");
        builder.append("key=").append(getOid());
        builder.append('}');
        return builder.toString();
    }
    /**
     * Read by hasCallBackPage and sent as the payload when backHistory fires the callback event.
     */
    @Inject
    @CallBackPage
    private String callBackPageOnLogout;
    /**
     * Fired by backHistory only when no history is left and a callback page exists.
     */
    @Inject
    @CallBack
    private Event<String> callBackEvent;

}
