/*
 * Gives UI components a shared base: per-component state set through setters, a case-insensitive
 * variable map, a list of dynamisms and access to the component's Setup attributes. Variable
 * lookup runs through findValue, which reads this component's map and then climbs
 * getParentVariableContext. That climb goes to the Webup when no parent section is set, and
 * otherwise to the parent section's own parent. Attribute access reads the Setup map chosen by the
 * subclass's ComponentType setup key, so getComponentType must work before any attribute, refresh
 * or default-event query.
 */
package it.zenviro.comp;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Basic TelbetixUIComponent facility implementation
 */
public abstract class BasicTelbetixUIComponent implements TelbetixUIComponent {

  private static final Logger LOGGER = Logger.getLogger(BasicTelbetixUIComponent.class
    .getName());
  private static final long serialVersionUID = 1L;
  private List<Dynamism> dynamisms;
  private String oid;
  private String key;
  private String fun;
  private String ico;
  private List<TelbeTixMessage> messages;
  private String oTitle;
  private String styleClass = "";
  private boolean loaded;
  protected Setup setup;
  private String title;
  private UIPopup uiPopup;
  /**
   * Keys ignore case: putValue("Foo", "1") then getValue("FOO") gives "1", and a later
   * putValue("FOO", ...) replaces that same entry.
   */
  private final Map<String, String> variables = new TreeMap<>(
    String.CASE_INSENSITIVE_ORDER);
  private Webup webup;
  private String debugInfo;
  /**
   * Stays null for a component placed directly in the Webup; getParentVariableContext relies on
   * that to choose the Webup as the next context.
   */
  private Section iParentComponent = null;
  private String idsToNotofyOnClose;

  /**
   * Adds a dynamism to this component and sets this component as its source.
   *
   * @param dynamism
   */
  @Override
  public final void addDynamism(Dynamism dynamism) {
    // Goes through the getter so the list is created on first use; the dynamism is then told that
    // this component is its source.
    getDynamisms().add(dynamism);
    dynamism.setSource(this);
  }

  /**
   * Check if the current component has the requested attribute.
   *
   * @param type
   * @param attribute
   * @return
   */
  @Override
  public boolean existAttribute(ComponentType type, String attribute) {
    // Each step is null-checked, so this is false when there is no Setup, no attribute map for the
    // type's setup key, or no non-null entry for the attribute.
    return getSetup() != null && getSetup().getAttributes(type.getSetupKey()) != null
      && getSetup().getAttributes(type.getSetupKey()).get(attribute) != null;

  }

  /**
   * Check if the current component has the requested attribute.
   *
   * @param attribute
   * @return
   */
  @Override
  public boolean existAttribute(String attribute) {
    return existAttribute(getComponentType(), attribute);
  }

  /**
   * Looks up the variable in this component first, then in the parent variable context.
   */
  @Override
  public String findValue(String name) {
    String value;
    // Only this component's own map is tried here; getValue also handles the "name:..." form.
    value = getValue(name);
    if (null != value) {
      LOGGER.log(Level.FINEST, "I found variable ''{0}'' in {1}",
        new Object[]{name, this.toString()});
    } else {
      LOGGER.log(Level.FINEST,
        "Variable ''{0}'' not found in {1}. Tring parent",
        new Object[]{name, this.toString()});
      VariableContext parentContext = this.getParentVariableContext();
      if (null != parentContext) {
        // The parent runs its own findValue, so the search keeps moving upward until a value is
        // found or a context has no parent.
        value = this.getParentVariableContext().findValue(name);
      }
    }
    return value;
  }

  /**
   * Returns the value of the requested attribute.
   *
   * @param type
   * @param attribute
   * @return
   */
  @Override
  public String getAttributeValue(ComponentType type, String attribute) {
    // Unlike existAttribute, nothing here is null-checked, so a Setup and an attribute map for the
    // setup key must exist; call existAttribute first when unsure.
    return getSetup().getAttributes(type.getSetupKey()).get(attribute);
  }

  /**
   * Returns the value of the requested attribute.
   *
   * @param attribute
   * @return
   */
  @Override
  public String getAttributeValue(String attribute) {
    return getAttributeValue(getComponentType(), attribute);
  }

  @Override
  public abstract ComponentType getComponentType();

  @Override
  public ContextType getContextType() {
    // The same for every subclass that does not override it.
    return ContextType.SEC;
  }

  @Override
  public String getDebugInfo() {
    return debugInfo;
  }

  @Override
  public String getDefaultEvent() {
    return getComponentType().getDefaultEvent();
  }

  /**
   * Returns the dynamisms of this component, creating the list if needed.
   *
   * @return
   */
  @Override
  public final List<Dynamism> getDynamisms() {
    // Lazy creation means the getter never returns null, even after setDynamisms(null).
    if (null == dynamisms) {
      dynamisms = new LinkedList<>();
    }
    return dynamisms;
  }

  @Override
  public final List<Dynamism> getDynamisms(String eventName) {
    // A dynamism matches when its event equals eventName ignoring case, or when eventName is this
    // type's default event and the dynamism's event is "defaultevent" or empty. Example: with
    // MAT's default "changeRow", asking for "CHANGEROW" returns dynamisms on "changeRow" plus
    // those on "" or "DefaultEvent". eventName and every dynamism's event must be non-null.
    return getDynamisms().stream().filter(d -> eventName.equalsIgnoreCase(d.getEvent())
      || (getDefaultEvent().equalsIgnoreCase(eventName)
      && (d.getEvent().equalsIgnoreCase("defaultevent") || d.getEvent().isEmpty())))
      .collect(Collectors.toList());
  }

  @Override
  public String getFun() {
    return fun;
  }

  @Override
  public String getIco() {
    return ico;
  }

  @Override
  public String getIdsToNotofyOnClose() {
    return idsToNotofyOnClose;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public List<TelbeTixMessage> getMessages() {
    return messages;
  }

  @Override
  public final String getOid() {
    return oid;
  }

  @Override
  public String getOTitle() {
    return oTitle;
  }

  @Override
  public Section getParentComponent() {
    return iParentComponent;
  }

  @Override
  public VariableContext getParentVariableContext() {
    TelbetixUIComponent parent;
    // Without a parent section, the Webup is the next context. With one, the section itself is
    // passed over and the section's parent becomes the next context, which may be null.
    if (null == getParentComponent()) {
      parent = this.getWebup();
    } else {
      parent = this.getParentComponent().getParentComponent();
    }
    return parent;
  }

  /**
   * Returns the refresh seconds recorded in the Setup
   *
   * Es. {@code <Setup> <![CDATA[#SETUP]] <Refresh>60</Refresh> </Setup> }
   *
   * @return - the refresh seconds or null if unsettled
   */
  @Override
  public Integer getRefreshSeconds() {
    Integer refreshSeconds = null;
    Map<String, String> setupMap = getSetupMap();
    if (null != setupMap) {
      String refreshAsString = setupMap.get("Refresh");
      // Blank or missing values give null; otherwise the trimmed text is parsed, so " 60 " yields
      // 60 and non-numeric text throws NumberFormatException.
      if (null != refreshAsString && !refreshAsString.trim().isEmpty()) {
        refreshSeconds = Integer.valueOf(refreshAsString.trim());
      }
    }
    return refreshSeconds;
  }

  @Override
  public Setup getSetup() {
    return setup;
  }

  private Map<String, String> getSetupMap() {
    Map<String, String> sm = null;
    Setup s = getSetup();
    if (null != s) {
      // Null when no Setup is set; otherwise it is the map stored under this type's setup key.
      sm = s.getAttributes(getComponentType().getSetupKey());
    }
    return sm;
  }

  @Override
  public String getStyleClass() {
    return styleClass;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public UIPopup getUIPopup() {
    return uiPopup;
  }

  public List<Button> getUIPopupButtons() {
    List<Button> uiPopupButtons = new LinkedList<>();
    if (null != this.getUIPopup()) {
      // Only the direct children of the popup's root tree node are scanned.
      Iterator<TelbetixTreeNode> children = this.getUIPopup().getTelbetixTreeNode()
        .getChildren()
        .iterator();
      while (children.hasNext()) {
        TelbetixObject so = children.next().getUserObject();
        // Children whose object class is not J1;KEY (in any case) are skipped and produce no
        // button.
        if (!"J1;KEY".equalsIgnoreCase(so.getTelbetixClass().getCanonicalForm())) {
          continue;
        }
        // Each button keeps the tree object and copies its tipo, parametro, testo (as desc),
        // codice and exec values.
        Button button = new Button();
        button.setTelbetixObject(so);
        button.setTipo(button.getTelbetixObject().getTipo());
        button.setParametro(button.getTelbetixObject().getParametro());
        button.setDesc(button.getTelbetixObject().getTesto());
        button.setCodice(button.getTelbetixObject().getCodice());
        button.setExec(button.getTelbetixObject().getExec());
        uiPopupButtons.add(button);
      }
    }
    return uiPopupButtons;
  }

  @Override
  public String getValue(String name) {
    // a name like "var:..." selects a substring of the variable's value
    int i = name.indexOf(":");
    if (i != -1) {
      // Only splits[0] names the variable; the whole array goes to
      // TelbetixUtils.substringVariable. A missing variable stays null rather than being passed
      // on.
      String[] splits = name.split(":");
      String value = variables.get(splits[0]);
      if (value != null) {
        value = TelbetixUtils.substringVariable(splits, value);
      }
      return value;
    }
    return variables.get(name);
  }

  /**
   * gets all the ancestors of the component up to the webup, including the component itself
   *
   * @return
   */
  @Override
  public List<VariableContext> getVariableContextAnchestors() {
    List<VariableContext> components = new LinkedList<>();
    // The list runs from this component outward and ends with the last context whose parent is
    // null.
    components.add(this);
    VariableContext component = getParentVariableContext();
    while (component != null) {
      components.add(component);
      component = component.getParentVariableContext();
    }
    return components;
  }

  @Override
  public Map<String, String> getVariables() {
    // The live map is returned, so changes made by callers alter this component's variables.
    return variables;
  }

  @Override
  public Webup getWebup() {
    return webup;
  }

  @Override
  public boolean hasDynamisms() {
    // Because getDynamisms never returns null, this is true exactly when at least one dynamism is
    // present.
    return getDynamisms() != null && !getDynamisms().isEmpty();
  }

  @Override
  public boolean isLoaded() {
    return loaded;
  }

  @Override
  public void putValue(String name, String value) {
    variables.put(name, value);
  }

  public void setDebugInfo(String debugInfo) {
    this.debugInfo = debugInfo;
  }

  @Override
  public final void setDynamisms(List<Dynamism> dynamisms) {
    // Keeps the caller's list itself, so later changes to that list show up here, and addDynamism
    // adds to it.
    this.dynamisms = dynamisms;
  }

  @Override
  public void setFun(String fun) {
    this.fun = fun;
  }

  @Override
  public void setIco(String ico) {
    this.ico = ico;
  }

  @Override
  public void setIdsToNotifyOnClose(String idsToNotofyOnClose) {
    this.idsToNotofyOnClose = idsToNotofyOnClose;
  }

  @Override
  public final void setKey(String key) {
    this.key = key;
  }

  @Override
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public void setMessages(List<TelbeTixMessage> messages) {
    this.messages = messages;
  }

  @Override
  public final void setOid(String oid) {
    this.oid = oid;
  }

  @Override
  public void setOTitle(String oTitle) {
    this.oTitle = oTitle;
  }

  @Override
  public void setParentComponent(Section aSection) {
    iParentComponent = aSection;
  }

  @Override
  public void setSetup(Setup setup) {
    this.setup = setup;
  }

  @Override
  public void setStyleClass(String styleClass) {
    this.styleClass = styleClass;
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public void setUIPopup(UIPopup uiPopup) {
    this.uiPopup = uiPopup;
  }

  @Override
  public void setWebup(Webup webup) {
    this.webup = webup;
  }

  @Override
  public String toString() {
    // For a MAT subclass named Foo with oid "X" this gives Foo{"comp": "MAT" - "key": "X"}; the
    // oid, not the key field, is printed under "key". findValue's log messages use this text.
    return new StringBuilder().append(getClass().getSimpleName()).append("{")
      .append("\"comp\": \"").append(getComponentType()).append("\" - ")
      .append("\"key\": \"").append(oid).append("\"}").toString();
  }
}
