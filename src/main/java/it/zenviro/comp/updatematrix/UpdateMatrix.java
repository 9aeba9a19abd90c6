/*
 * Backs an EXU-type UI component that shows a table and reads its update settings from the
 * component's setup. Setup attributes are looked up on every call, and each setup-based getter
 * returns null when no setup is attached. setData wraps the incoming table in a WebupTable and
 * applies the "Columns" attribute, so the setup must be in place before setData for the column
 * list to take effect. The insert, update and delete enabled flags are independent of the mode
 * flags, and update mode is the state in which neither insert nor delete mode is set.
 */
package it.zenviro.comp.updatematrix;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.WebupTable;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.Date;
import java.util.List;

public class UpdateMatrix extends BasicTelbetixUIComponent {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the wrapped table; it stays null until setData is called, and the debug and message
     * getters read from it.
     */
    private WebupTable data = null;
    private List<TelbetixForm> inputRows;
	private String serviceInstanceId; // Serve per differenziare le istanze 	
	private String extendedDebug = "";
	private boolean insertEnabled = false;
	private boolean updateEnabled = false;
	private boolean deleteEnabled = false;
	private boolean autoInit = false;
	private boolean insertMode = false;
	private boolean deleteMode = false;
    public ComponentType getComponentType() {
        return ComponentType.EXU;
    }
    public TelbetixTable getData() {
        return data;
    }
    public void setData(TelbetixTable data) {
        // A new wrapper is built on every call, so a later setData replaces the previous one and
        // reapplies the column list from the current setup.
        this.data = new WebupTable(data);
        // The column list is read from setup at this moment; if no setup is attached yet, null is
        // passed.
        this.data.setVisibleColumsString(getColumns());
    }
    private String getColumns() {
    	if (getSetup()==null)
    		return null;
    	return getSetup().getAttributes(ComponentType.EXU.getSetupKey()).get("Columns");
	}
    public String getUpdPar() {
    	if (getSetup()==null)
    		return null;
    	return getSetup().getAttributes(SetupKey.EXU).get("UpdPar");
    }

    public String getUpdExt() {
        String updExt =null;
        if (getSetup()!=null)
        	updExt= getSetup().getAttributes(getComponentType().getSetupKey()).get("UpdExt");
        return updExt;
    }

    public List<TelbetixForm> getInputRows() {
		return inputRows;
	}
	public void setInputRows(List<TelbetixForm> inputRows) {
		this.inputRows = inputRows;
	}
	public String getDebugInfo() {
		// Returns null before any setData instead of dereferencing the table.
		if (null!=getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}
	public String getExtendedDebug() {
		return extendedDebug;
	}
	public void addExtendedDebug(String info) {
		// Each call appends a separator line with the current date and epoch milliseconds, then
		// the text; the field starts empty and nothing in this class clears it.
		extendedDebug  = extendedDebug + "\n\n***************************** " + new Date() + " ms:" + System.currentTimeMillis() + " \n" + info;
	} 
    public List<TelbeTixMessage> getMessages() {
    	// Requires setData to have been called, since the table is dereferenced without a check.
    	return getData().getMessages();
    }
    public boolean hasUpdateService() {
		// True for any non-null, non-empty UpdSvc attribute, including one made only of spaces.
		return (getUpdSvc() !=null &&  !getUpdSvc().isEmpty());
	}
	public String getUpdSvc() {
	    String updSvc =null;
	    if (getSetup()!=null)
	    	updSvc= getSetup().getAttributes(SetupKey.EXU).get("UpdSvc");
	    return updSvc;
	} 

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}
	public boolean isInsertEnabled() {
		return insertEnabled;
	}
	public void setInsertEnabled(boolean insertEnabled) {
		this.insertEnabled = insertEnabled;
	}
	public boolean isUpdateEnabled() {
		return updateEnabled;
	}
	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}
	public boolean isDeleteEnabled() {
		return deleteEnabled;
	}
	public void setDeleteEnabled(boolean deleteEnabled) {
		this.deleteEnabled = deleteEnabled;
	}
	public boolean isAutoInit() {
		return autoInit;
	}
	public void setAutoInit(boolean autoInit) {
		this.autoInit = autoInit;
	}
	public boolean isInsertMode() {
		return insertMode;
	}
	public void setInsertMode(boolean insertMode) {
		this.insertMode = insertMode;
	}
	public boolean isDeleteMode() {
		return deleteMode;
	}
	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}
	public boolean isUpdateMode() {
		// Derived rather than stored: setting insert or delete mode turns update mode off, and
		// clearing both turns it back on; if both are set, update mode is still false.
		return (!isInsertMode() && !isDeleteMode());
	}
}
