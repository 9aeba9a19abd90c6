package it.zenviro.comp.inputpanel;

import it.zenviro.comp.CacheComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.MdvComponent;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Input panel whose options come from resolved setup attributes. Many of the update and mdv
 * getters return "" instead of null.
 */
public class InputPanel extends TelbetixDataComponent implements LayoutContainer, InputDataContext, UpdaterComponent, MdvComponent, CacheComponent {

    private static final long serialVersionUID = 1L;
    private static final String UPINLINE = "UPINLINE";
    private static final String DEFAULT_SEZ_TYPE = "Tab";
    /**
     * A random number from 0 to 99, used only to tell the default content text apart.
     */
    int name = (int) (Math.random() * 100);
    private String content = "Dati Input Panel" + name;

    private String serviceInstanceId;
    private TelbetixForm telbetixForm;
    private String setupInfo = null;
    private String layoutDebug;

    private List<InputField> visibleFieldsCache;

	private final Map<String, MultipleConfiguratorField> multiConfigFields			= new HashMap<>();
	private final Map<Object, TelbetixTable>				 cache						= new HashMap<>();
	private List<String> listOfLayoutRemappedButtons;
	private TelbetixObject mdvComboValue;

    @Override
    public Map<Object, TelbetixTable> getCache() {
    	return cache;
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

    public String getFieldsPerCol() {
        return getResolvedAttrValue(SetupFieldType.INP_FIELD_PER_COL);
    }

    public String getLabelMode() {
        return getResolvedAttrValue(SetupFieldType.INP_LABEL_MODE);
    }

    public String getLayoutName() {
        return getResolvedAttrValue(SetupFieldType.INP_LAYOUT);
    }

	public Map<String, MultipleConfiguratorField> getMultiConfigFields() {
		return multiConfigFields;
	}

    public String getPosition() {
        final String position = getResolvedAttrValue(SetupFieldType.INP_POSITION);
        return position == null ? "" : position;
    }

    public Boolean getReadOnly() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_READ_ONLY));
    }

    @Override
    public String getServiceInstanceId() {
        return serviceInstanceId;
    }

    public TelbetixForm getTelbetixForm() {
        return telbetixForm;
    }

    /**
     * A multi-format form processes the whole naming container. Otherwise only this instance's
     * element is processed. A null form throws.
     */
    public String getToProcess() {
        if (getTelbetixForm().isMultiFormat()) {
            return "@namingcontainer";
        } else {
            return "inpDCS_" + getServiceInstanceId();
        }
    }

    @Override
    public List<ComponentType> getViewAs() {
        return VIEWAS_TABLE;
    }

    @Override
    public String getUpdExt() {
        final String updExt = getResolvedAttrValue(SetupFieldType.INP_UPD_EXT);
        return updExt == null ? "" : updExt;
    }

    @Override
    public String getUpdPar() {
        final String updPar = getResolvedAttrValue(SetupFieldType.INP_UPD_PAR);
        return updPar == null ? "" : updPar;
    }

    @Override
    public String getUpdSvc() {
        final String updSvc = getResolvedAttrValue(SetupFieldType.INP_UPD_SVC);
        return updSvc == null ? "" : updSvc;
    }

    /**
     * The fields are read from the form on the first call and then cached until setVisibleFields
     * replaces them. Changes to the form later are not seen.
     */
    public List<InputField> getVisibleFields() {
        if (null == visibleFieldsCache) {
            visibleFieldsCache = getTelbetixForm().getVisibleInputFields();
        }
        return visibleFieldsCache;
    }

    public void setVisibleFields(List<InputField> visibleInputFields) {
        this.visibleFieldsCache = visibleInputFields;
    }

    /**
     * The "change" and "*ALL" lists are added to the list returned for "changeRow". This needs a
     * mutable list and may change a shared one.
     */
    public boolean hasAutomaticDynamism() {
        final List<Dynamism> dyns = getDynamisms("changeRow");
        dyns.addAll(getDynamisms("change"));
        dyns.addAll(getDynamisms("*ALL"));

        return !dyns.isEmpty();
    }

    @Override
    public boolean hasUpdateService() {
        return getUpdSvc() != null && !getUpdSvc().isEmpty();
    }

    public boolean isAutoDecode() {
        // This match is case-sensitive, on "YES" in capitals. The similar flags below use "Yes"
        // and some of them ignore case.
        return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_DECODE) && "YES".equals(getResolvedAttrValue(SetupFieldType.INP_AUTO_DECODE));
    }

    public boolean isAutoFocus() {
        return existsAndNotEmptyAttr(SetupFieldType.INP_AUTO_FOCUS) && "Yes".equals(getResolvedAttrValue(SetupFieldType.INP_AUTO_FOCUS));
    }

    public boolean isCheckboxAsSwitch() {
        return existsAndNotEmptyAttr(SetupFieldType.INP_CHECK_BOX_AS_SWITCH) && "Yes".equals(getResolvedAttrValue(SetupFieldType.INP_CHECK_BOX_AS_SWITCH));
    }

    public boolean isConfirmEnabled() {
        return telbetixForm.isInDeleteMode() || telbetixForm.isInInsertMode() || telbetixForm.isInUpdateMode();
    }

    public String getConfirmLabel() {
        if (existsAndNotEmptyAttr(SetupFieldType.INP_CONFIRM_LABEL)) {
            return getResolvedAttrValue(SetupFieldType.INP_CONFIRM_LABEL);
        } else {
            return null;
        }
    }

    public boolean isFieldReset() {
        return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_FIELD_RESET));
    }

    /**
     * Any non-blank layout name turns inline off, whatever the position or the fields per column
     * say.
     */
    public boolean isInline() {
        if (getLayoutName() != null && !getLayoutName().trim().isEmpty()) {
            return false;
        }
        // Fields per column of exactly "1" also count as inline.
        return "INLINE".equalsIgnoreCase(getPosition()) || UPINLINE.equalsIgnoreCase(getPosition()) || "1".equalsIgnoreCase(getFieldsPerCol());
    }

    public boolean isLabelInWatermark() {
        return "Watermark".equalsIgnoreCase(getPosition());
    }

    public boolean isLabelOnTop() {
        // UPINLINE puts the label on top only when inline is in force, so a layout name turns this
        // case off.
        if (isInline() && UPINLINE.equalsIgnoreCase(getPosition())) {
            return true;
        }
        if ("UPCOLUMNS".equalsIgnoreCase(getPosition())) {
            return true;
        }
        return false;
    }

    /**
     * Read-only always hides submit. An explicit attribute comes next, compared without case.
     */
    public boolean isShowSubmit() {
        if (getReadOnly()) {
            return false;
        }

        if (existsAndNotEmptyAttr(SetupFieldType.INP_SUBMIT_BUTTON)) {
            return "yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SUBMIT_BUTTON));
        } else {
            // With no update service, submit is shown. Otherwise, existing rows need update rights
            // and an empty form needs insert rights.
            return !hasUpdateService() || getTelbetixForm().updateEnabled() && getTelbetixForm().getRowCount() > 0 || getTelbetixForm().insertEnabled() && getTelbetixForm().getRowCount() <= 0;
        }
    }

    public boolean isStretched() {
        // This reads the raw attribute, not the resolved one, and compares with case.
        return "Yes".equals(getAttrValue(SetupFieldType.INP_STRETCHED));
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setServiceInstanceId(String serviceInstanceId) {
        this.serviceInstanceId = serviceInstanceId;
    }

    public void setTelbetixForm(TelbetixForm telbetixForm) {
        this.telbetixForm = telbetixForm;
    }

    @Override
    public String toString() {
        return "InputPanel{"
                + " telbetixForm=" + telbetixForm
                + '}';
    }

    public String getSetupInfo() {
        return setupInfo;
    }

    public void setSetupInfo(String setupInfo) {
        this.setupInfo = setupInfo;
    }

    @Override
    public String getLayoutDebug() {
        return layoutDebug;
    }

    @Override
    public void setLayoutDebug(String info) {
        layoutDebug = info;
    }

    @Override
    public String getCgr() {
        return "INP";
    }

    public boolean showOnlyVisibleColumns() {
        return false;
    }

    public boolean hasLayoutInline() {
        return existsAndNotEmptyAttr(SetupFieldType.INP_LAYOUT_INLINE);
    }

    public String getLayoutInline() {
        return getResolvedAttrValue(SetupFieldType.INP_LAYOUT_INLINE);
    }

    public String getSezType() {
        String sezType = getResolvedAttrValue(SetupFieldType.INP_SEZ_TYPE);
        // A null or empty value gives "Tab".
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

	@Override
	public boolean isShowLoading() {
		if(existsAndNotEmptyAttr(SetupFieldType.INP_SHOW_LOADING)) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.INP_SHOW_LOADING));
		}
    	return false;
	}

	@Override
	public boolean isShowMdv() {
		return !StringUtils.isEmpty(getMdvStr()) || !StringUtils.isEmpty(getMdvCon());
	}

	@Override
    public String getMdvStr() {
        // The form's value wins over the setup attribute. The same pattern holds for the other mdv
        // getters.
        String mdvStr = getTelbetixForm() != null ? getTelbetixForm().getMdvStr() : null;
        return mdvStr != null ? mdvStr : getResolvedAttrValue(SetupFieldType.INP_MDV_STR);
    }

	@Override
    public String getMdvCon() {
        String mdvCon = getTelbetixForm() != null ? getTelbetixForm().getMdvCon() : null;
        return mdvCon != null ? mdvCon : getResolvedAttrValue(SetupFieldType.INP_MDV_CON);
    }

	@Override
    public String getMdvId() {
        String mdvId = getTelbetixForm() != null ? getTelbetixForm().getMdvId() : null;
        return mdvId != null ? mdvId : getResolvedAttrValue(SetupFieldType.INP_MDV_ID);
    }

	@Override
    public String getMdvDesc() {
        String mdvDesc = getTelbetixForm() != null ? getTelbetixForm().getMdvDesc() : null;
        return mdvDesc != null ? mdvDesc : getResolvedAttrValue(SetupFieldType.INP_MDV_DESC);
    }

	@Override
	public TelbetixObject getMdvComboValue() {
		return mdvComboValue;
	}
	@Override
	public void setMdvComboValue(TelbetixObject mdvComboValue) {
		this.mdvComboValue = mdvComboValue;
	}

}
