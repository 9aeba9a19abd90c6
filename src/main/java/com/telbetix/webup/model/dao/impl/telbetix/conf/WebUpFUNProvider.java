/*
 * Loads a properties file once, when the class is initialized, and answers lookups of
 * configuration strings by key through getFUN. The public constants are key names that callers
 * pass to getFUN. The one shared Properties object is filled in the static initializer, which runs
 * before any instance method can be called.
 */
package com.telbetix.webup.model.dao.impl.telbetix.conf;

import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebUpFUNProvider implements FUNProvider, Serializable {
  private static Properties properties;

  static {
    // A failed read is only logged, so class loading still succeeds. Lookups then see whatever was
    // read before the failure.
    try {
      readConfiguration();
    } catch (IOException ex) {
      Logger.getLogger(WebUpFUNProvider.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  private static final long serialVersionUID = 1L;
  private static final String FUN_FILE_NAME = "fun.properties";
  // costanti generali
  public static final String TELBETIX_OAV = "telbetix_oav";
  /**
   * Keys looked up in the loaded file; the value behind each one is whatever fun.properties holds.
   */
  public static final String FUN_001 = "fun_001";
  public static final String FUN_002 = "fun_002";
  public static final String FUN_003 = "fun_003";
  public static final String FUN_004 = "fun_004";
  public static final String FUN_005 = "fun_005";
  public static final String FUN_006 = "fun_006";

  public static final String DEBUG_CONNECTION_DATA = "debugConnectionData";
  public static final String COMBO_OBJ_LIST_JASER = "combo_obj_list_jaser";
  public static final String COMBO_OBJ_LIST_LOA10 = "combo_obj_list_loa10";
  public static final String COMBO_OBJ_LIST_SEA = "combo_obj_list_sea";
  public static final String INPUTTEXT_OBJ_LIST_JASER = "inputtext_obj_list_jaser";
  public static final String INPUTTEXT_OBJ_LIST_SEA = "inputtext_obj_list_sea";
  public static final String OBJECT_DESCRIPTION = "object_description";
  public static final String OBJECTS_SEARCH = "objects_search";
  public static final String OBJECT_BASE_EXD = "object_base_exd";
  public static final String DEBUG_CONNECTION_METADATA = "debugConnectionMetadata";
  public static final String LOGIN_FUN = "loginFun";
  public static final String USER_CONFIGURATION = "user_configuration";
  public static final String INPUT_PANEL = "input_panel";
  public static final String POPUP_INIT_FUN = "poput_init_fun";
  public static final String TELBETIX_PROVIDER_VARIABLES = "telbetix_provider_variables";
  public static final String LAYOUT_DEFAULT_VALUES = "layout_default_values";
  public static final String PROTOTYPE_XML = "prototype_xml";
  public static final String PROTOTYPE_SCP = "prototype_scp";
  public static final String STYLES_LOAD = "styles_load";

  private static void readConfiguration() throws IOException {
    // A name without a leading slash is resolved relative to this class's package, so the file
    // must sit beside the class on the classpath.
    try (InputStream in = WebUpFUNProvider.class.getResourceAsStream(FUN_FILE_NAME)) {
      // Created before the null check so getFUN never meets a null map; with no resource found,
      // every lookup returns null.
      properties = new Properties();
      if (in != null) {
        properties.load(in);
      }
    }
  }

  @Override
  public String getFUN(String name) {
    // Returns null for any key absent from the file.
    return properties.getProperty(name);
  }
}
