/*
 * Lists each kind of UI component with the values needed to build and show it: the XML tag, the
 * Setup key its attributes are stored under, the name used in fun strings, a CDI TypeLiteral
 * naming its DAO type, a visual flag, the default event name and a page path. fromFunComponentName
 * maps a fun component name to its constant. BasicTelbetixUIComponent uses the setup key for
 * attribute lookup and the default event for dynamism matching. The default event and view id can
 * be changed at run time, and because each constant exists once, a change is seen by every
 * component of that type.
 */
package it.zenviro.comp;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.comp.buttonlist.dao.ButtonListDAO;
import com.telbetix.comp.cal.dao.CalendarDAO;
import com.telbetix.comp.dyn.dao.DynDAO;
import com.telbetix.comp.emu.EmuDAO;
import com.telbetix.comp.exc.dao.EXCDAO;
import com.telbetix.comp.fbk.dao.FBKDAO;
import com.telbetix.comp.g53.dao.G53DAO;
import com.telbetix.comp.gauge.dao.GaugeDAO;
import com.telbetix.comp.graph.dao.GraphDAO;
import com.telbetix.comp.htm.dao.HtmDAO;
import com.telbetix.comp.img.dao.ImageDAO;
import com.telbetix.comp.iml.dao.ImageListDAO;
import com.telbetix.comp.inputpanel.dao.InputPanelDAO;
import com.telbetix.comp.label.dao.LabelDAO;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.comp.opn.dao.OPNDAO;
import com.telbetix.comp.pay.PayDAO;
import com.telbetix.comp.rep.dao.REPDAO;
import com.telbetix.comp.sem.dao.SemaphoreDAO;
import com.telbetix.comp.spl.dao.SpotLightDAO;
import com.telbetix.comp.tree.dao.TreeDAO;
import com.telbetix.comp.updatematrix.dao.UpdateMatrixDAO;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.map.dao.TelbetixMapDAO;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.setup.SetupKey;

import java.util.Arrays;
import java.util.Optional;

import javax.enterprise.util.TypeLiteral;

public enum ComponentType {

  //      XMLTagName (SetupKey),funComponentName
  EXD("SCH", SetupKey.EXD, "EXD", new TypeLiteral<SchedaDAO>() {
  }, true, "", "/components/web/exd/scheda.xhtml"),
  /**
   * TRE and ACC share TreeDAO, the change event and the same page, and differ only in tag, setup
   * key and fun name.
   */
  TRE("TRE", SetupKey.TRE, "TRE", new TypeLiteral<TreeDAO>() {
  }, true, "change", "/components/web/tre/tre.xhtml"),
  ACC("ACC", SetupKey.ACC, "ACC", new TypeLiteral<TreeDAO>() {
  }, true, "change", "/components/web/tre/tre.xhtml"),
  /**
   * Here the constant name, tag and fun name differ: the tag is MAT, but attributes live under
   * SetupKey.EXB and fun strings say EXB. CHA does the same with EXA, and EXD uses the tag SCH.
   */
  MAT("MAT", SetupKey.EXB, "EXB", new TypeLiteral<MatrixDAO>() {
  }, true, "changeRow", "/components/web/mat/mat.xhtml"),
  BTN("BTN", SetupKey.BTN, "BTN", new TypeLiteral<ButtonListDAO>() {
  }, true, "", "/components/web/btn/btn.xhtml"),
  LAB("LAB", SetupKey.LAB, "LAB", new TypeLiteral<LabelDAO>() {
  }, true, "", "/components/web/lab/lab.xhtml"),
  CHA("CHA", SetupKey.EXA, "EXA", new TypeLiteral<GraphDAO>() {
  }, true, "", "/components/web/gra/graph.xhtml"),
  IMG("IMG", SetupKey.IMG, "IMG", new TypeLiteral<ImageDAO>() {
  }, true, "", "/components/web/img/img.xhtml"),
  IML("IML", SetupKey.IML, "IML", new TypeLiteral<ImageListDAO>() {
  }, true, "", "/components/web/iml/iml.xhtml"),
  MAP("MAP", SetupKey.MAP, "MAP", new TypeLiteral<TelbetixMapDAO>() {
  }, true, "", "/components/web/map/map.xhtml"),
  DYN("DYN", SetupKey.DYN, "DYN", new TypeLiteral<DynDAO>() {
  }, true, "", "/components/web/dyn/dyn.xhtml"),
  INP("INP", SetupKey.INP, "INP", new TypeLiteral<InputPanelDAO>() {
  }, true, "", "/components/web/inp/inp.xhtml"),
  HTM("HTM", SetupKey.HTM, "HTM", new TypeLiteral<HtmDAO>() {
  }, true, "", "/components/web/htm/htm.xhtml"),
  /**
   * Its DAO literal names the generic ComponentDAO<TelbetixUIComponent>, and its page path, unlike
   * the others, has no leading folder.
   */
  UNK("UNK", SetupKey.UNK, "UNK", new TypeLiteral<ComponentDAO<TelbetixUIComponent>>() {
  }, true, "", "unknownComponent.xhtml"),
  /**
   * A null view id means no page of its own; FBK, OPN, EXC, REP and FLU have none either.
   */
  WUP("WUP", SetupKey.WUP, "WUP", new TypeLiteral<WebupDAO>() {
  }, true, "", null),
  FBK("FBK", SetupKey.FBK, "FBK", new TypeLiteral<FBKDAO>() {
  }, false, "", null),
  CAL("CAL", SetupKey.CAL, "CAL", new TypeLiteral<CalendarDAO>() {
  }, true, "", "/components/web/cal/cal.xhtml"),
  SPL("SPL", SetupKey.SPL, "SPL", new TypeLiteral<SpotLightDAO>() {
  }, true, "", "/components/web/spl/spl.xhtml"),
  BOX("BOX", SetupKey.BOX, "BOX", new TypeLiteral<BoxDAO>() {
  }, true, "", "/components/web/box/box.xhtml"),
  GAU("GAU", SetupKey.GAU, "GAU", new TypeLiteral<GaugeDAO>() {
  }, true, "", "/components/web/gau/gau.xhtml"),
  SEM("SEM", SetupKey.SEM, "SEM", new TypeLiteral<SemaphoreDAO>() {
  }, true, "", "/components/web/sem/sem.xhtml"),
  /**
   * Marked non-visual yet given a page path, unlike the other non-visual types.
   */
  G53("G53", SetupKey.G53, "G53", new TypeLiteral<G53DAO>() {
  }, false, "", "/components/web/g53/g53.xhtml"),
  OPN("OPN", SetupKey.OPN, "OPN", new TypeLiteral<OPNDAO>() {
  }, false, "", null),
  EXC("EXC", SetupKey.EXC, "EXC", new TypeLiteral<EXCDAO>() {
  }, false, "", null),
  REP("REP", SetupKey.REP, "REP", new TypeLiteral<REPDAO>() {
  }, false, "", null),
  EXU("EXU", SetupKey.EXU, "EXU", new TypeLiteral<UpdateMatrixDAO>() {
  }, true, "", "/components/web/exu/exu.xhtml"),
  PAY("PAY", SetupKey.PAY, "PAY", new TypeLiteral<PayDAO>() {
  }, true, "", "/components/web/pay/pay.xhtml"),
  EMU("EMU", SetupKey.EMU, "EMU", new TypeLiteral<EmuDAO>() {
  }, true, "", "/components/web/emu/emu.xhtml"),
  /**
   * Shares FBKDAO with FBK but has its own tag, setup key and fun name.
   */
  FLU("FLU", SetupKey.FLU, "FLU", new TypeLiteral<FBKDAO>() {
  }, false, "", null);

  /**
   * Static method to find in this enumeration a component with a defined name.
   *
   * @param f - the fun component name
   * @return
   */
  public static final Optional<ComponentType> fromFunComponentName(String f) {
    // Trims and upper-cases first, so " exb " finds MAT. All fun names are distinct, so findAny
    // yields at most one match. An unknown name gives an empty Optional rather than UNK, and a
    // null argument throws.
    String compName = f.trim().toUpperCase();
    return Arrays.stream(values()).filter(s -> compName.equals(s.getFunComponentName())).findAny();
  }

  private final SetupKey setupKey;
  private final String xmlTagName;
  private final String funComponentName;
  private final boolean visual;
  /**
   * The anonymous subclass in each constant keeps the DAO's generic type available at run time.
   */
  private final TypeLiteral<?> type;
  /**
   * Not final: setDefaultEvent changes it for every component of this type.
   */
  private String defaultEvent;

  private String viewId;

  ComponentType(String xmlTagName, SetupKey setupKey, String funComponentName, TypeLiteral<?> type, boolean visual, String defaultEvent, String viewId) {
    this.xmlTagName = xmlTagName;
    this.setupKey = setupKey;
    this.funComponentName = funComponentName;
    this.type = type;
    this.visual = visual;
    this.defaultEvent = defaultEvent;
    this.viewId = viewId;
  }

  public String getDefaultEvent() {
    return defaultEvent;
  }

  public final String getFunComponentName() {
    return funComponentName;
  }

  public final SetupKey getSetupKey() {
    return setupKey;
  }

  public TypeLiteral<?> getTypeLiteral() {
    return type;
  }

  public String getViewId() {
    return viewId;
  }

  public final String getXMLTagName() {
    return xmlTagName;
  }

  public final boolean isVisual() {
    return visual;
  }

  /**
   * Changes getDynamisms(String) matching on every component whose type is this constant.
   */
  public void setDefaultEvent(String defaultEvent) {
    this.defaultEvent = defaultEvent;
  }

  public void setViewId(String viewId) {
    this.viewId = viewId;
  }

}
