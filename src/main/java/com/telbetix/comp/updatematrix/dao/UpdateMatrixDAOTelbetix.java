/*
 * Loads an editable matrix from a table-producing fun and exchanges edits with an update service
 * through formatted input_panel funs. loadMatrix builds the table, adding one blank row when it is
 * empty, and turns each row into an input form. It applies setup, popups and assignments, forwards
 * table messages, and then sends *SETUP and, for a forced blank row, *INIT over one shared
 * connection. Both calls send a blank copy of the first row's field names and merge whatever the
 * server fills in back into every row form. submit builds a before/after request from a form's
 * fields and sends it as *UPDATE. All service calls reuse one instance id, which is stored on the
 * matrix and created on first use.
 */
package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.event.MessageEvent;
import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.util.TelbetixToXMLUtils;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.FormPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.InputFieldTelbetixTableImpl;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormImplTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.inject.Inject;

/**
 * DAO class for the update matrix component.
 * 
 */
public class UpdateMatrixDAOTelbetix extends AbstractComponentDAO<UpdateMatrix> implements UpdateMatrixDAO {

	/**
	 * Each constant's type string is the first argument given to the input_panel fun pattern.
	 */
	private enum Operation {
		INIT("*INIT"), UPDATE("*UPDATE"), SETUP("*SETUP"), CHECK("*CHECK"), EXIT("*EXIT");
		private final String type;
		Operation(String type) { this.type = type;}
		String getType() {return type;}
	}
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(UpdateMatrixDAOTelbetix.class.getName());

	@Inject private Event<MessageEvent> messageEvent;
	@Inject private FUNProvider webUpFUNProvider;
	@Inject private Event<FunRequest> funRequested;

	/**
	 * Adds a row with one cell per column, keyed by column code, each built from the column's
	 * canonical form followed by a semicolon; this gives an empty table a row to edit and a form
	 * at index 0 for setup and init.
	 */
	private static void addEmptyRow(TelbetixTable table) {
		table.addRow(table.getColumns().stream().collect(Collectors.toMap(c -> c.getCode(), c -> new TelbetixObject(c.getCanonicalForm() + ";"))));
	}
	
	/**
	 * Copies only the field names into placeholder fields, so the server response is read into a
	 * blank form and mergeForm sees just the attributes the server set.
	 */
	private static TelbetixForm cloneForm(TelbetixForm from) {
		FormPlaceHolder holder = new FormPlaceHolder();
		
		for(InputField f: from.getInputFieldList()) {
			InputFieldPlaceHolder p = new InputFieldPlaceHolder();
			p.setName(f.getName());
			holder.getInputFieldList().add(p);
		}
		
		return holder;
	}

	/**
	 * Creates one table-backed form per row, by index: a three-row table yields forms for rows 0,
	 * 1 and 2.
	 */
	private static List<TelbetixForm> createInputRows(TelbetixTable table) {
		List<TelbetixForm> forms = new ArrayList<>();
		for (int i=0; i < table.getRows().size(); i++) {
			forms.add(new TelbetixFormImplTable(table, i));
		}
		return forms;
	}
	
	/**
	 * Each non-null attribute of each source field is copied into the same-named field of every
	 * row form; null attributes leave the target as it was. The row-level flags are copied only
	 * when the source has at least one field, since an empty field list returns early.
	 */
	private static void mergeForm(TelbetixForm formFrom, UpdateMatrix matrix) {
		if(formFrom.getInputFieldList() == null || formFrom.getInputFieldList().isEmpty()) {
			return;
		}
		for(InputField fieldFrom: formFrom.getInputFieldList()) {
			for(TelbetixForm formTo: matrix.getInputRows()) {
				InputField fieldTo = formTo.getInputFieldByName(fieldFrom.getName());
				
				// A name missing from one row form is logged and skipped for that form only.
				if(fieldTo == null) {
					LOGGER.log(Level.SEVERE, "Field {0} not found in original input panel", fieldFrom.getName());
					continue;
				}
				
				if(null != fieldFrom.getComboFun()) {
					fieldTo.setComboFun(fieldFrom.getComboFun());
				}
				if(null != fieldFrom.getMessage()) {
					fieldTo.setMessage(fieldFrom.getMessage());
				}
				if(null != fieldFrom.getIO()) {
					fieldTo.setIO(fieldFrom.getIO());
				}
				if(null != fieldFrom.getUseAs()) {
					fieldTo.setUseAs(fieldFrom.getUseAs());
				}
				if(null != fieldFrom.getObb()) {
					fieldTo.setObb(fieldFrom.getObb());
				}
				if(null != fieldFrom.getCtl()) {
					fieldTo.setCtl(fieldFrom.getCtl());
				}
				if(null != fieldFrom.getComboValues()) {
					fieldTo.setComboValues(fieldFrom.getComboValues());
				}
				if(null != fieldFrom.getValue()) {
					fieldTo.setValue(fieldFrom.getValue());
				}
				if(null != fieldFrom.getAutoEnter()) {
					fieldTo.setAutoEnter(fieldFrom.getAutoEnter());
				}
			}
		}
		
		if(formFrom.getInitRow() != null) {
			matrix.setAutoInit(formFrom.getInitRow());
		}
		
		if(formFrom.updateEnabled() != null) {
			matrix.setUpdateEnabled(formFrom.updateEnabled());
		}
		
		if(formFrom.insertEnabled() != null) {
			matrix.setInsertEnabled(formFrom.insertEnabled());
		}
		
		if(formFrom.deleteEnabled() != null) {
			matrix.setDeleteEnabled(formFrom.deleteEnabled());
		}
	}
	
	@Override
	public void applySetup(UpdateMatrix um,Setup setup) {

		// Incoming EXU attributes are added onto existing ones; if the matrix has none, the whole
		// incoming setup replaces its setup.
		if(setup != null && !setup.isEmpty() && setup.getAttributes(ComponentType.EXU.getSetupKey()) != null) {
				
			if(um.getSetup() != null && um.getSetup().getAttributes(ComponentType.EXU.getSetupKey()) != null) {
				um.getSetup().getAttributes(ComponentType.EXU.getSetupKey()).putAll(setup.getAttributes(ComponentType.EXU.getSetupKey()));
			} else {
				um.setSetup(setup);				
			}
		}
	}
	
	private Event<FunRequest> getFunRequested() {
		return funRequested;
	}

	private Event<MessageEvent> getMessageEvent() {
		return messageEvent;
	}
	
	private FUNProvider getWebUpFUNProvider() {
		return webUpFUNProvider;
	}

	private void init(Connection conn, UpdateMatrix matrix) {
		// Runs only when an update service is configured and inserts are enabled; otherwise the
		// matrix is left untouched.
		if (matrix.hasUpdateService() == false || matrix.isInsertEnabled() == false)
			return;		
		LOGGER.info("*INIT called on " + matrix.getKey());
		matrix.addExtendedDebug("*INIT called on : " + matrix.getKey());
		// The instance id is created once and stored, so *INIT, *SETUP and *UPDATE all address the
		// same service instance.
		String instanceId = matrix.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			matrix.setServiceInstanceId(instanceId);
		}
		String updSvc = resolveExpression(matrix, matrix.getUpdSvc());
		
		// The pattern arguments, in order, are the operation, update service, parameters, instance
		// id, request XML (empty for *INIT) and extension.
		String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.INIT.getType(), updSvc,
				resolveExpression(matrix, matrix.getUpdPar()), instanceId, "", resolveExpression(matrix, matrix.getUpdExt()));
		matrix.addExtendedDebug("Using fun: " + fun);
		matrix.addExtendedDebug("Resolved as: " + fun);

		FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();

		funToInputPanelInit.setConnection(conn);

		// get input row panel
		funRequested.fire(new FunRequest(fun, Instant.now()));
		// Needs at least one input row; loadMatrix guarantees one by adding a blank row to an
		// empty table.
		TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));
		InputPanelResponse response = funToInputPanelInit.transform(fun, clone);
		matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
		matrix.addExtendedDebug("Read as: " + response);
		
		mergeForm(clone, matrix);
		// Puts the matrix into insert mode, which submit requires before it accepts an insert.
		matrix.setInsertMode(true);
		
		matrix.addExtendedDebug("Resulting input panel is: " + matrix);
		
	}
	
	private void loadMatrix(UpdateMatrix um) {
		Connection conn = null;
		// This connection is passed to setup and init, and closed once they are done.
		conn = getConnection(um.getFun());
		try {
			// The unresolved fun selects the shared connection above; the resolved one is what
			// gets loaded.
			String fun = resolveExpression(um, um.getFun());



			// FIXME if -I fun, call *INIT, *CHECK, then see
			// if it works fine
			TelbetixTable table = loadTelbetixTable(fun);
			um.setTitle(resolveExpression(um, um.getOTitle()));
		
			boolean forceInsert = false;
			// if the table is empty, add an empty row
			if (table.getRows().isEmpty()) {
				forceInsert = true;
				addEmptyRow(table);
			}

			// Setup, popups and assignments come from the table and must be applied before setup(),
			// which reads the matrix state; the setup goes first, as setData reads its Columns.
			applySetup(um, table.getSetup());
			um.setData(table);
			um.setInputRows(createInputRows(table));
		
			ComponentDAO.applyUIPopup(um, table.getUIPopup());
			// We need to execute setup operations that should be deferred to component loading
			if (table.getVariables() != null) {
				executeAssignments(um, table.getVariables());
			}
		
			List<TelbeTixMessage> sml = table.getMessages();
			if (sml != null) {

				for (TelbeTixMessage s : sml) {
					MessageEvent me = new MessageEvent();
					me.setTelbetixMessage(s);
					getMessageEvent().fire(me);
				}
			}
		
			// setup runs before the insert check because its merged response can change the insert
			// flag that both the check and init read.
			setup(conn, um);
		

			// if UPDATE supports insert, we should do an init
			if (forceInsert && um.isInsertEnabled()) {
				init(conn, um);
			}
		} finally {
			// The shared connection is closed even when loading or a service call throws.
			conn.close();
		}
	}
	
	private TelbetixTable loadTelbetixTable(String fun) {
		FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
		TelbetixTable table = null;
		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToTable.setConnection(conn);
			table = funToTable.transform(fun);
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage()); 
			throw ce;
		} finally {

			if (null != conn)
				conn.close();
		}
		return table;	
	}
	
	@Override
	protected void reload(UpdateMatrix component) {
		loadMatrix(component);
	}
	
   private void sendMessage(TelbeTixMessage telbeTixMessage) {
      MessageEvent me = new MessageEvent();
      me.setTelbetixMessage(telbeTixMessage);
      messageEvent.fire(me);
   }
	
	private void setup(Connection conn, UpdateMatrix matrix) {

		// FIXME add *CHECK
		if(matrix.hasUpdateService() == false)
			return;		
		LOGGER.info("*SETUP called on " + matrix.getKey());
		

		matrix.addExtendedDebug("*SETUP called on : " + matrix.getKey());
		String instanceId = matrix.getServiceInstanceId();
		if (instanceId == null) {
			instanceId = TelbetixID.nextUUID();
			matrix.setServiceInstanceId(instanceId);
		}
		// The matrix's debug info is sent as the request XML of *SETUP.
		String xml = matrix.getDebugInfo();
		String updSvc = resolveExpression(matrix, matrix.getUpdSvc());
		
		String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.SETUP.getType(), updSvc,
				resolveExpression(matrix, matrix.getUpdPar()), instanceId, xml,  resolveExpression(matrix, matrix.getUpdExt()));
		matrix.addExtendedDebug("Using fun: " + fun);
		matrix.addExtendedDebug("Resolved as: " + fun);
		getFunRequested().fire(new FunRequest(fun, Instant.now()));

		FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
		TelbetixForm clone = cloneForm(matrix.getInputRows().get(0));
		funToInputPanel.setConnection(conn);
		// Only the merge below changes the matrix; the response object is used for debug output
		// alone.
		InputPanelResponse response = funToInputPanel.transform(fun, clone);
		matrix.addExtendedDebug("Response from server: " + response.getDebugInfo());
		matrix.addExtendedDebug("Read as: " + response);
		
		// this IP contains setup informations only
		
		mergeForm(clone, matrix);
		matrix.addExtendedDebug("Resulting input panel is: " + matrix);
		
	
	}
	
	@Override
	public InputPanelResponse submit(TelbetixForm form, UpdateMatrix matrix) {
		InputPanelResponse response = null;
		// Proceeds only with an update service and at least one operation that is both enabled and
		// active. For example, with update enabled but not in update mode, and insert enabled and
		// in insert mode, it still goes on; otherwise it returns null.
		if(matrix.hasUpdateService() == false ||
				((matrix.isUpdateEnabled() == false || matrix.isUpdateMode() == false) &&
				(matrix.isInsertEnabled() == false || matrix.isInsertMode() == false) &&
				(matrix.isDeleteEnabled() == false || matrix.isDeleteMode() == false)
				))
			return response;
		
		LOGGER.log(Level.INFO, "*UPDATE called on {0}", form);
		InputPanelRequest req = new InputPanelRequest();

		

		req.setAfter(new LinkedList<>());
		req.setBefore(new LinkedList<>());

		// The checks run in the order I, A, V, and a later one overwrites an earlier one, so
		// update wins over delete and insert. With no mode set, the operation stays unset.
		if(form.isInInsertMode()) {
			req.setOperation("I");
		}

		if(form.isInDeleteMode()) {
			req.setOperation("A");
		}

		if(form.isInUpdateMode()) {
			req.setOperation("V");
		}
		
		// The before list holds every field with its old value; the after list holds only modified
		// fields with their new value.
		for (InputField ifi : form.getInputFieldList()) {
			InputField fieldBefore = new InputFieldPlaceHolder();
			InputField fieldAfter = new InputFieldPlaceHolder();
			fieldBefore.setName(ifi.getName());
			fieldBefore.setValue(ifi.getOldValue());
			req.getBefore().add(fieldBefore);

			if(ifi.isModified()) {
				fieldAfter.setName(ifi.getName());
				fieldAfter.setValue(ifi.getValue());
				req.getAfter().add(fieldAfter);
			}
		}
		
		// Nothing modified means no server call and a null result.
		if(req.getAfter().isEmpty()) 
			return null;
		
		// The field list is non-empty here because after has entries; its first field must be a
		// table-backed field, which carries the row index.
		req.setIndex(((InputFieldTelbetixTableImpl)form.getInputFieldList().get(0)).getIndex());
		String xml = TelbetixToXMLUtils.requestToTelbetixXML(req);
		String instanceId = matrix.getServiceInstanceId();
		String updSvc = resolveExpression(matrix, matrix.getUpdSvc());
		
		String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"), Operation.UPDATE.getType(),updSvc, resolveExpression(matrix, matrix.getUpdPar()), instanceId, xml, resolveExpression(matrix, matrix.getUpdExt()));
		matrix.addExtendedDebug("*UPDATE: Updating INPUT PANEL with FUN: " + fun);

		matrix.addExtendedDebug("Resolved as: " + fun);
		FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
		Connection conn = null;
		try {
			conn = getConnection(fun);
			funToInputPanelUpdate.setConnection(conn);
			response = funToInputPanelUpdate.transform(fun, form);
			matrix.addExtendedDebug("Response for *UPDATE is: " + response.getDebugInfo());
			matrix.addExtendedDebug("Read as: " + response);
			// Each message in the response is forwarded as a MessageEvent.
			response.getMessages().stream().forEach(m -> sendMessage(m)); 
		} catch (ConversionException ce) {
			LOGGER.log(Level.SEVERE, ce.getMessage()); 
		} finally {
			if (null != conn)
				conn.close();
		}
		
		return response;
	}
	
}
