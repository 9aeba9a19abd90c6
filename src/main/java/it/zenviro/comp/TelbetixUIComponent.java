package it.zenviro.comp;

import it.zenviro.comp.scheda.Section;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;

import java.util.List;

/**
 * A UI component that is also a variable context, so variable lookups can climb through the parent
 * chain.
 */
public interface TelbetixUIComponent extends VariableContext {

  /**
   * Adds a dynamism to the component.
   *
   * @param dynamism
   */
  void addDynamism(Dynamism dynamism);

  /**
   * Check if the current component has the requested attribute.
   *
   * @param type
   * @param attribute
   * @return
   */
  boolean existAttribute(ComponentType type, String attribute);

  /**
   * Check if the current component has the requested attribute.
   *
   * @param attribute
   * @return
   */
  boolean existAttribute(String attribute);

  /**
   * Returns the value of the requested attribute.
   *
   * @param type
   * @param attribute
   * @return
   */
  String getAttributeValue(ComponentType type, String attribute);

  /**
   * Returns the value of the requested attribute.
   *
   * @param attribute
   * @return
   */
  String getAttributeValue(String attribute);

  ComponentType getComponentType();

  String getDebugInfo();

  String getDefaultEvent();

  /**
   * Returns the dynamisms of the component.
   *
   * @return
   */
  List<Dynamism> getDynamisms();

  /**
   * Returns the dynamisms bound to eventName. An empty or "defaultevent" event is treated as the
   * component's default event.
   */
  List<Dynamism> getDynamisms(String eventName);

  String getFun();

  String getIco();

  /**
   * The getter and setter names differ in spelling, and implementations must keep both as they
   * are.
   */
  String getIdsToNotofyOnClose();

  @Override
  String getKey();

  List<TelbeTixMessage> getMessages();

  String getOid();

  String getOTitle();

  Section getParentComponent();

  /**
   * Returns the refresh seconds recorded in the Setup
   *
   * Es.
   * <pre><![CDATA[
   * <Setup>
   *  <![CDATA[#SETUP]]
   *  <Refresh>60</Refresh>
   * </Setup>
   *  ]]></pre>
   *
   * @return - the refresh seconds or null if unsettled
   */
  Integer getRefreshSeconds();

  Setup getSetup();

  String getStyleClass();

  String getTitle();

  UIPopup getUIPopup();

  boolean hasDynamisms();

  boolean isLoaded();

  /**
   * Sets the dynamisms of the component.
   *
   * @param dynamisms
   */
  void setDynamisms(List<Dynamism> dynamisms);

  void setFun(String fun);

  void setIco(String ico);

  void setIdsToNotifyOnClose(String idsToNotifyOnClose);

  void setKey(String key);

  void setLoaded(boolean loaded);

  void setOid(String oid);

  void setOTitle(String oTitle);

  void setParentComponent(Section aSection);

  void setSetup(Setup setup);

  void setStyleClass(String styleClass);

  void setTitle(String title);

  void setUIPopup(UIPopup uiPopup);
}
