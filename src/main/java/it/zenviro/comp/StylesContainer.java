package it.zenviro.comp;

import java.util.List;
import java.util.Map;

/**
 * Holds per-element style attributes that are inherited along the ancestor chain.
 */
public interface StylesContainer {

  /**
   * Returns a map over the following map<br>
   * element1, attribute1, value_of_attribute1 <br>
   * element2 attibute2, value_of_attribute2 <br>
   * ...
   *
   * @return map
   */
  Map<String, Map<String, String>> getStyles();

  /**
   * gets all the ancestors of the component
   *
   * @return
   */
  List<StylesContainer> getStylesContainerAnchestors();

  void setStyles(Map<String, Map<String, String>> styles);

}
