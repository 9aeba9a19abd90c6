/*
 * Input panel component that answers rendering questions from its TelbetixForm and from INP setup
 * attributes, most of them looked up again on each call. Several Mdv values prefer the form's
 * value and fall back to the attribute. Visible fields are computed from the form once and cached
 * until setVisibleFields replaces the list. A table cache map and the debug text persist for the
 * panel's whole life. Form-based methods assume setTelbetixForm has been called.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Input panel component backed by a TelbetixForm; most settings come from the INP setup attributes.
 */
public class InputPanel extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	private static final String UPINLINE = "UPINLINE";
	private static final String DEFAULT_SEZ_TYPE = "Tab";

	// serve per il debug solo per sapere da quale istanza al volo stiamo
	// partendo.
	int instanceNumber = (int) (Math.random() * 100);
	/**
	 * The instanceNumber suffix, 0 to 99, lets debug output tell panels apart; setContent
	 * overwrites the whole value.
	 */
	private String content = "Dati Input Panel" + instanceNumber;
	private String serviceInstanceId;
	private TelbetixForm telbetixForm;

	private String extendedDebug = "";

	/**
	 * Cache used by getVisibleFields; null means it has not been computed yet.
	 */
	private List<InputField> visibleFiledsChache;

	private String setupInfo = null;
	private String layoutDebug;
	/**
	 * Keyed by arbitrary objects and never cleared in this class, so its entries live as long as
	 * the panel.
	 */
	private final Map<Object, TelbetixTable> cache = new HashMap<>();
	private List<String> listOfLayoutRemappedButtons;
	private TelbetixObject mdvComboValue;

	/**
	 * The INP attribute of that name, null when the setup has none.
	 */
	private String getAttr(String attribute) {
		return existAttribute(attribute) ? getAttributeValue(attribute) : null;
	}

	private boolean existsAndNotEmptyAttr(String attribute) {
		// StringUtils.isEmpty treats both null, meaning a missing attribute, and "" as empty.
		return !StringUtils.isEmpty(getAttr(attribute));
	}

	public void addExtendedDebug(String info) {
		// Appends rather than replaces: each call adds a separator line with the current date and
		// epoch milliseconds, so the text keeps growing.
		extendedDebug += "\n\n***************************** " + new Date() + " ms:" + System.currentTimeMillis() + " \n" + info;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.INP;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getDebugInfo() {
		if (null != getTelbetixForm() && null != getTelbetixForm().getDebugInfo()) {
			return getTelbetixForm().getDebugInfo();
		}
		return null;
	}

	public String getExtendedDebug() {
		return extendedDebug;
	}

	public String getFieldsPerCol() {
		if (getSetup() == null) {
			return null;
		}
		return getSetup().getAttributes(SetupKey.INP).get("FldPerCol");
	}

	public String getPosition() {
		if (getSetup() == null) {
			// No setup gives "", but a setup without Position gives null; the internal checks call
			// equalsIgnoreCase on the constant, so they handle that null.
			return "";
		}
		return getSetup().getAttributes(SetupKey.INP).get("Position");
	}

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	public TelbetixForm getTelbetixForm() {
		return telbetixForm;
	}

	public String getUpdExt() {
		String updExt = "";
		if (getSetup() != null) {
			// Reads the setup attributes under the component type's setup key rather than
			// SetupKey.INP directly; a missing value becomes "".
			updExt = getSetup().getAttributes(getComponentType().getSetupKey()).get("UpdExt");
		}
		return updExt == null ? "" : updExt;
	}

	public String getUpdPar() {
		if (getSetup() == null) {
			return "";
		}
		final String updPar = getSetup().getAttributes(SetupKey.INP).get("UpdPar");
		return updPar == null ? "" : updPar;
	}

	public String getUpdSvc() {
		String updSvc = null;
		if (getSetup() != null) {
			updSvc = getSetup().getAttributes(SetupKey.INP).get("UpdSvc");
		}
		return updSvc == null ? "" : updSvc;
	}

	public boolean hasUpdateService() {
		// Because getUpdSvc maps null to "", this is true only for a non-empty UpdSvc value.
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	public boolean isAutoDecode() {
		// Case-sensitive: only "YES" enables auto-decode, whereas CheckboxAsSwitch needs exactly
		// "Yes".
		return existAttribute("AutoDecode") && "YES".equals(getAttributeValue("AutoDecode"));
	}

	public boolean isCheckboxAsSwitch() {
		return existAttribute("CheckboxAsSwitch") && "Yes".equals(getAttributeValue("CheckboxAsSwitch"));
	}

	public boolean isColor() {
		return false;
	}

	public boolean isCombo() {
		return false;
	}

	/**
	 * Confirm is allowed only while the form is in delete, insert or update mode; needs a
	 * TelbetixForm.
	 */
	public boolean isConfirmEnabled() {
		return telbetixForm.isInDeleteMode() || telbetixForm.isInInsertMode() || telbetixForm.isInUpdateMode();
	}

	public boolean isShowSubmit() {
		if (existAttribute("SubmitButton")) {
			// A SubmitButton attribute that is present hides the button unless its value is yes,
			// in any case; with no attribute the button is shown.
			return "yes".equalsIgnoreCase(getAttributeValue("SubmitButton"));
		}
		return true;
	}

	/*
	 * setter e getter
	 *
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	public void setTelbetixForm(TelbetixForm telbetixForm) {
		this.telbetixForm = telbetixForm;
	}

	@Override
	public String toString() {
		return "InputPanel{"
				+ "updPar=" + getUpdPar()
				+ ", updSvc=" + getUpdSvc()
				+ ", telbetixForm=" + telbetixForm
				+ ", position=" + getPosition()
				+ '}';
	}

	public List<InputField> getVisibleFields() {
		// Computed once per form and cached; the DAO clears it when it sets a new TelbetixForm.
		if (null == visibleFiledsChache) {
			// tolgo i campi nascosti H
			visibleFiledsChache = getTelbetixForm().getVisibleInputFields().stream().filter(f -> !"H".equalsIgnoreCase(f.getIO())).collect(Collectors.toList());
		}
		return visibleFiledsChache;
	}

	public void setVisibleFields(List<InputField> visibleInputFields) {
		// Replaces the cached list as given, so a non-null list passed here is not filtered on IO;
		// passing null makes the next getVisibleFields call recompute from the form.
		this.visibleFiledsChache = visibleInputFields;
	}

	public Map<Object, TelbetixTable> getCache() {
		return cache;
	}

	public String getLabelMode() {
		return getAttr("LabelMode");
	}

	public String getLayoutName() {
		return getAttr("Layout");
	}

	public Boolean getReadOnly() {
		// The returned Boolean is never null: a missing attribute gives false.
		return "Yes".equalsIgnoreCase(getAttr("ReadOnly"));
	}

	public String getToProcess() {
		// Multi-format forms process the whole naming container; otherwise one target id is built
		// from the service instance id, so "42" gives "inpDCS_42".
		if (getTelbetixForm().isMultiFormat()) {
			return "@namingcontainer";
		} else {
			return "inpDCS_" + getServiceInstanceId();
		}
	}

	public boolean hasAutomaticDynamism() {
		// The list from getDynamisms must be mutable, since addAll is applied to it; the result is
		// true if any changeRow, change or *ALL dynamism exists.
		final List<Dynamism> dyns = getDynamisms("changeRow");
		dyns.addAll(getDynamisms("change"));
		dyns.addAll(getDynamisms("*ALL"));

		return !dyns.isEmpty();
	}

	public boolean isAutoFocus() {
		return existsAndNotEmptyAttr("AutoFocus") && "Yes".equals(getAttr("AutoFocus"));
	}

	public String getConfirmLabel() {
		if (existsAndNotEmptyAttr("ConfirmLabel")) {
			return getAttr("ConfirmLabel");
		} else {
			return null;
		}
	}

	public boolean isFieldReset() {
		return "Yes".equalsIgnoreCase(getAttr("FieldReset"));
	}

	public boolean isInline() {
		// A non-blank Layout always rules out inline. Otherwise the panel is inline when Position
		// is INLINE or UPINLINE, or when FldPerCol is "1", all ignoring case.
		if (getLayoutName() != null && !getLayoutName().trim().isEmpty()) {
			return false;
		}
		return "INLINE".equalsIgnoreCase(getPosition()) || UPINLINE.equalsIgnoreCase(getPosition()) || "1".equalsIgnoreCase(getFieldsPerCol());
	}

	public boolean isLabelInWatermark() {
		return "Watermark".equalsIgnoreCase(getPosition());
	}

	public boolean isLabelOnTop() {
		// UPINLINE puts labels on top only when isInline also holds, that is when no Layout is
		// set; UPCOLUMNS does so whatever the layout.
		if (isInline() && UPINLINE.equalsIgnoreCase(getPosition())) {
			return true;
		}
		if ("UPCOLUMNS".equalsIgnoreCase(getPosition())) {
			return true;
		}
		return false;
	}

	public boolean isStretched() {
		return "Yes".equals(getAttr("Stretched"));
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	public String getLayoutDebug() {
		return layoutDebug;
	}

	public void setLayoutDebug(String info) {
		layoutDebug = info;
	}

	public String getCgr() {
		return "INP";
	}

	public boolean showOnlyVisibleColumns() {
		return false;
	}

	public boolean hasLayoutInline() {
		return existsAndNotEmptyAttr("LayoutInline");
	}

	public String getLayoutInline() {
		return getAttr("LayoutInline");
	}

	public String getSezType() {
		String sezType = getAttr("SezType");
		// A missing or empty SezType falls back to Tab, so isTabSezType is true by default; that
		// check is case-sensitive, so "tab" is not treated as Tab.
		return sezType == null || sezType.isEmpty() ? DEFAULT_SEZ_TYPE : sezType;
	}

	public boolean isTabSezType() {
		return DEFAULT_SEZ_TYPE.equals(getSezType());
	}

	public List<String> getListOfLayoutRemappedButtons() {
		return listOfLayoutRemappedButtons;
	}

	public void setListOfLayoutRemappedButtons(List<String> listOfLayoutRemappedButtons) {
		this.listOfLayoutRemappedButtons = listOfLayoutRemappedButtons;
	}

	public boolean isShowLoading() {
		if (existsAndNotEmptyAttr("ShowLoading")) {
			return "Yes".equalsIgnoreCase(getAttr("ShowLoading"));
		}
		return false;
	}

	public boolean isShowMdv() {
		// True when either Mdv string, taken from the form or from the setup, is non-empty.
		return !StringUtils.isEmpty(getMdvStr()) || !StringUtils.isEmpty(getMdvCon());
	}

	public String getMdvStr() {
		String mdvStr = getTelbetixForm() != null ? getTelbetixForm().getMdvStr() : null;
		// The form's value wins whenever it is non-null, even if it is empty; the MdvStr attribute
		// is used only when the form or its value is null.
		return mdvStr != null ? mdvStr : getAttr("MdvStr");
	}

	public String getMdvCon() {
		String mdvCon = getTelbetixForm() != null ? getTelbetixForm().getMdvCon() : null;
		return mdvCon != null ? mdvCon : getAttr("MdvCon");
	}

	public String getMdvId() {
		String mdvId = getTelbetixForm() != null ? getTelbetixForm().getMdvId() : null;
		return mdvId != null ? mdvId : getAttr("MdvId");
	}

	public String getMdvDesc() {
		String mdvDesc = getTelbetixForm() != null ? getTelbetixForm().getMdvDesc() : null;
		return mdvDesc != null ? mdvDesc : getAttr("MdvDesc");
	}

	public TelbetixObject getMdvComboValue() {
		return mdvComboValue;
	}

	public void setMdvComboValue(TelbetixObject mdvComboValue) {
		this.mdvComboValue = mdvComboValue;
	}
}
