package it.zenviro.comp.inputpanel;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Input panel component backed by a TelbetixForm; most settings come from the INP setup attributes.
 */
public class InputPanel extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	// serve per il debug solo per sapere da quale istanza al volo stiamo
	// partendo.
	int name = (int) (Math.random() * 100);
	private String content = "Dati Input Panel" + name;
	private String serviceInstanceId;
	private TelbetixForm telbetixForm;

	private String extendedDebug = "";

	private List<InputField> visibleFiledsChache;

	/**
	 * Appends a timestamped section, so the text keeps growing for the life of the panel.
	 */
	public void addExtendedDebug(String info) {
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
		// Throws NullPointerException if no TelbetixForm has been set.
		if (null != getTelbetixForm().getDebugInfo()) {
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

	/**
	 * Returns an empty string when there is no setup, but getFieldsPerCol and getUpdPar return
	 * null in the same case.
	 */
	public String getPosition() {
		if (getSetup() == null) {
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
			// Reads the setup key of this component type rather than INP directly.
			updExt = getSetup().getAttributes(getComponentType().getSetupKey()).get("UpdExt");
		}
		return updExt;
	}

	public String getUpdPar() {
		if (getSetup() == null) {
			return null;
		}
		return getSetup().getAttributes(SetupKey.INP).get("UpdPar");
	}

	public String getUpdSvc() {
		String updSvc = null;
		if (getSetup() != null) {
			updSvc = getSetup().getAttributes(SetupKey.INP).get("UpdSvc");
		}
		return updSvc;
	}

	public boolean hasUpdateService() {
		// An empty UpdSvc counts as no update service.
		return getUpdSvc() != null && !getUpdSvc().isEmpty();
	}

	public boolean isAutoDecode() {
		// Match is case-sensitive, so only exactly "YES" turns on auto decode.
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
		// Submit is shown by default; when the attribute is present only "yes", ignoring case,
		// shows it.
		if (existAttribute("SubmitButton")) {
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
		// Computed once and cached; replacing the TelbetixForm later does not refresh this list.
		if (null == visibleFiledsChache) {
			// tolgo i campi nascosti H
			visibleFiledsChache = getTelbetixForm().getVisibleInputFields().stream().filter(f -> !"H".equalsIgnoreCase(f.getIO())).collect(Collectors.toList());
		}
		return visibleFiledsChache;
	}

}
