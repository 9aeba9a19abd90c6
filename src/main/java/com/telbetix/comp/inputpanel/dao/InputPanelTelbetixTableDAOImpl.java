/*
 * Loads an input panel by running its FUN, builds a form from row 0 of the returned table, and
 * prepares it in order: back-end *SETUP, then layout, then an optional *INIT. Later user edits go
 * through check (*CHECK) and submit (*UPDATE or a given command), and *EXIT is sent when the panel
 * is removed. Each back-end command comes from the "input_panel" template, filled with the
 * operation, the resolved service, the parameters, the service instance id, the request XML and
 * the extension. That instance id is created once and stored on the panel, so every later command
 * for the panel reuses the same id. Messages returned by the back end are fired as MessageEvent
 * instances.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.box.dao.BoxDAOTelbetix;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.event.MessageEvent;
import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.util.TelbetixToXMLUtils;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelCheck;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelInit;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelSetup;
import it.zenviro.transformer.smeupobj.input.FUNToInputPanelUpdate;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldGroupFormTransformer;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormImplTable;
import it.zenviro.util.TelbetixID;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

public class InputPanelTelbetixTableDAOImpl
    extends AbstractComponentDAO<InputPanel>
    implements InputPanelDAO
{
    /**
     * Shared by the static helpers and the instance methods, so all of them log under this class
     * name.
     */
    private static final Logger LOGGER = Logger.getLogger(InputPanelTelbetixTableDAOImpl.class.getName());
    
    /**
     * Supplies the "input_panel", "prototype_xml" and "fun_001" templates that MessageFormat fills
     * in; the package setter accepts a WebUpFUNProvider.
     */
    @Inject
    private FUNProvider webUpFUNProvider;
  
    /**
     * Carries back-end messages out of this DAO: those of the loaded table and those of each
     * update response, one event per message.
     */
    @Inject
    private Event<MessageEvent> messageEvent;
    
    /**
     * Fired with the FUN and the current instant just before the *EXIT, *INIT and *SETUP commands
     * are run.
     */
    @Inject
    private Event<FunRequest> funRequested;
    
    /**
     * Used only when auto-decode is on, to decode all qualifying field objects in one batched call
     * after loading.
     */
    @Inject
    private FunUtilityDAO funUtilityDAO;    
    
    /**
     * Method for adding an empty row in the table. The table of the input panel
     * can be empty.
     * 
     * @param table - The table where the row should be added
     */
    private static void addEmptyRow(TelbetixTable table) {
        // Maps each column code to an object made from the column's canonical form plus ";", so a
        // column whose canonical form is "X" gets the value "X;". Collectors.toMap throws
        // IllegalStateException if two columns share a code.
        table.addRow(table.getColumns().stream().collect(Collectors.toMap(
                c -> c.getCode(),
                c -> new TelbetixObject(c.getCanonicalForm() + ";")
            )));        
    }    
    
    /**
     * Check if a form is changed by the user with respect to 
     * an original form with the same set of fields (only modified fields
     * are put into the update request)
     *
     * @param inputPanel The input panel holding the original form
     * @param inputPanelRequest The update request
     * @return true if at least one field has changed
     */
    private static boolean telbetixFormChanged(InputPanel inputPanel, InputPanelRequest inputPanelRequest) {
        // Fills the given request in place and reports whether any field was modified; check and
        // submit both depend on this before/after content.
        boolean atLeastOneFieldChanged = false;
        LOGGER.log(Level.INFO, "checking for modified fields...", inputPanel);
        TelbetixFormImplTable originalForm = (TelbetixFormImplTable) inputPanel.getTelbetixForm();
        // Sets the index to 1 and replaces the before and after lists, so the request holds only
        // the fields added by this call.
        inputPanelRequest.setIndex(1);
        inputPanelRequest.setAfter(new LinkedList<>());
        inputPanelRequest.setBefore(new LinkedList<>());
        // The three mode checks run in sequence, so if several modes are true the last one wins:
        // update overrides delete, which overrides insert. If no mode is set, the request keeps
        // whatever operation it already had.
        if (originalForm.isInInsertMode()) {
            inputPanelRequest.setOperation("I");
        }
        if (originalForm.isInDeleteMode()) {
            inputPanelRequest.setOperation("A");
        }        
        if (originalForm.isInUpdateMode()) {
            inputPanelRequest.setOperation("V");
        }        
        // Every field goes into "before" with its old value; only modified fields go into "after".
        // For example, with fields A and B where only B changed, before is [A, B] and after is
        // [B].
        for (InputField ifi: inputPanel.getTelbetixForm().getInputFieldList()) {
            InputField fieldBefore = new InputFieldPlaceHolder();
            InputField fieldAfter = new InputFieldPlaceHolder();
            fieldBefore.setName(ifi.getName());
            fieldBefore.setValue(ifi.getOldValue());
            fieldBefore.setAutoEnter(ifi.getAutoEnter());
            inputPanelRequest.getBefore().add(fieldBefore);
            if (ifi.isModified()) {
                atLeastOneFieldChanged = true;
                fieldAfter.setName(ifi.getName());
                fieldAfter.setValue(ifi.getValue());
                fieldAfter.setAutoEnter(ifi.getAutoEnter());
                inputPanelRequest.getAfter().add(fieldAfter);
            }

            LOGGER.log(Level.INFO, "Field:" + ifi.getName() + " Before:" + fieldBefore.getValue() + " After:" + ifi.getValue(), inputPanel);
        }
        if (!atLeastOneFieldChanged) {
            LOGGER.log(Level.INFO, "...no modified fields.", inputPanel);
        }
        return atLeastOneFieldChanged;
    }
    
    /**
     * Copies each field's message from the form's flat field list onto the field objects held by
     * the layout leaves, so fields shown through a layout carry the messages the server set.
     * Matching uses indexOf, that is equals; a leaf field that is not found keeps its current
     * message.
     */
    private static void updateFieldMessages (TelbetixForm form) {
        for (NodeLayout<InputFieldGroup> layout : form.getLayouts()) {
            for (NodeLayout<InputFieldGroup> leave: layout.getLeaves()) {
                leave.getContent().getFields().stream().forEach((f) -> {
                    int fieldPosition = form.getInputFieldList().indexOf(f);
                    if (fieldPosition != -1) {
                        InputField field = form.getInputFieldList().get(fieldPosition);
                        f.setMessage(field.getMessage());
                    }
                });
            }
        }
    }
    
    /**
     * Returns true at the first visible field whose message is flagged as a client error. A null
     * field list, or fields without messages, count as no error.
     */
    private static boolean isClientCheckInError(InputPanel ip) {
        boolean isInError = false;
        List<InputField> fields = ip.getVisibleFields();
        if (fields != null) {
            for (InputField field : fields) {
                if (field.getMessage() != null) {
                    if (field.getMessage().isClientError()) {
                        isInError = true;
                        break; 
                    }
                }
            }
        }
        return isInError; 
    }
    
    @Override
    public void applySetup(InputPanel inputPanel, Setup setup) {
        // The setup is stored only when it is non-null, non-empty and has INP attributes;
        // otherwise the panel keeps its previous setup. The stored setup is what layout later
        // reads the "Layout" attribute from.
        if (setup != null && !setup.isEmpty()) {
            if (setup.getAttributes(SetupKey.INP) != null) {
                inputPanel.setSetup(setup);
            }
        }
    }
    
    @Override
    public InputPanel buildComponent(String f) {
        // Only creates the panel with a fresh key and its raw FUN; no data is fetched until
        // loadInputPanel runs through reload.
        InputPanel inp = new InputPanel();
        inp.setKey(TelbetixID.nextUUID());
        inp.setFun(f);
        return inp;
    }    
    
    @Override
    public InputPanelResponse check(InputPanel inputPanel) {
        // Returns null when no field changed and the form is not set to always update. It also
        // stays null when the conversion fails, because that exception is only logged.
        InputPanelResponse response = null;
        InputPanelRequest inputPanelRequest = new InputPanelRequest();
        if (!telbetixFormChanged(inputPanel, inputPanelRequest)) {
            if (!inputPanel.getTelbetixForm().isAlwaysUpdate()) {
                return response;
            }
        }
        
        LOGGER.log(Level.INFO, "*CHECK called on {0}", inputPanel);
        
        String xml = TelbetixToXMLUtils.requestToTelbetixXML(inputPanelRequest);
        // The stored instance id is used as is; this method does not create one.
        String instanceId = inputPanel.getServiceInstanceId();
        String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
        // MessageFormat fills the template's placeholders {0} to {5} with these six arguments in
        // this order; the request XML built from the before/after lists is the fifth argument.
        String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"),
                Operation.CHECK.getType(), updSvc, resolveExpression(inputPanel, inputPanel.getUpdPar()), instanceId, xml, resolveExpression(inputPanel, inputPanel.getUpdExt()));
        inputPanel.addExtendedDebug("*CHECK: Updating INPUT PANEL with FUN: " + fun);
        inputPanel.addExtendedDebug("Resolved as: " + fun);
        Connection conn = null;
        try {
            // A connection is opened for this single command and always closed in the finally
            // block, even when the transform throws.
            conn = getConnection(fun);
            FUNToInputPanelCheck funToInputPanelCheck = new FUNToInputPanelCheck();
            funToInputPanelCheck.setConnection(conn);
            // The live form is passed to the transformer together with the FUN.
            response = funToInputPanelCheck.transform(fun, inputPanel.getTelbetixForm());
            inputPanel.addExtendedDebug("Response for *CHECK is: " + response.getDebugInfo());
            inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
        } catch (ConversionException ce){
            LOGGER.log(Level.SEVERE, ce.getMessage());
        }
        finally {
            if (null != conn) {
                conn.close();
            }
        }
        return response;
    }
    
    @Override
    public void exit(InputPanel inputPanel) {
        // Nothing is sent when the panel has no update service.
        if (inputPanel.hasUpdateService()) {
            LOGGER.info("*EXIT called on " + inputPanel);
            String instanceId = inputPanel.getServiceInstanceId();
            // Creates the instance id only if missing and stores it on the panel, so this command
            // and any later ones share the id; init, setup and loadInputPanel follow the same
            // rule.
            if (instanceId == null) {
                instanceId = TelbetixID.nextUUID();
                inputPanel.setServiceInstanceId(instanceId);
            }
            String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
            // The XML argument is empty because *EXIT carries no form data.
            String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"),
                    Operation.EXIT.getType(), updSvc, resolveExpression(inputPanel, inputPanel.getUpdPar()), instanceId, "", resolveExpression(inputPanel, inputPanel.getUpdExt()));

            inputPanel.addExtendedDebug("Using fun: " + fun);
            inputPanel.addExtendedDebug("Resolved as: " + fun);
            funRequested.fire(new FunRequest(fun, Instant.now()));

            Connection conn = null;
            try {
                conn = getConnection(fun);
                // The response XML is only written to the extended debug log and is not parsed.
                String xml = conn.prepareStatement(fun).executeToXMLString();
                inputPanel.addExtendedDebug("Response is: " + xml);
                inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
            } catch (ConversionException ce) {
                LOGGER.log(Level.SEVERE, ce.getMessage());
            } finally {
                if (null != conn) {
                    conn.close();
                }
            }
        }
    }
    
    FunUtilityDAO getFunUtilityDAO() {
        return funUtilityDAO;
    }    
    
    public Event<MessageEvent> getMessageEvent() {
        return messageEvent;
    }
    
    FUNProvider getWebUpFUNProvider() {
        return webUpFUNProvider;
    }
    
    /**
     * Method for sending the *INIT command to the updating back end service
     * 
     * @param conn The connection to use
     * @param inputPanel The input panel to initialize
     */
    private void init(Connection conn, InputPanel inputPanel) {
        // Runs only with an update service and insert permission. Its sole caller, loadInputPanel,
        // has already checked that insertEnabled is non-null and true.
        if (inputPanel.hasUpdateService() && inputPanel.getTelbetixForm().insertEnabled()) {
            LOGGER.info("*INIT called on " + inputPanel.getKey());
            inputPanel.addExtendedDebug("*INIT called on : " + inputPanel.getKey());
            TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();

            String instanceId = inputPanel.getServiceInstanceId();
            if (instanceId == null) {
                instanceId = TelbetixID.nextUUID();
                inputPanel.setServiceInstanceId(instanceId);
            }
            String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
            String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"),
                    Operation.INIT.getType(), updSvc, resolveExpression(inputPanel, inputPanel.getUpdPar()), instanceId, "", resolveExpression(inputPanel, inputPanel.getUpdExt()));
            inputPanel.addExtendedDebug("Using fun: " + fun);
            inputPanel.addExtendedDebug("Resolved as: " + fun);
            // Uses the caller's connection and does not close it; loadInputPanel owns it and
            // closes it in its finally block.
            FUNToInputPanelInit funToInputPanelInit = new FUNToInputPanelInit();
            funToInputPanelInit.setConnection(conn);
            funRequested.fire(new FunRequest(fun, Instant.now()));
            InputPanelResponse response = funToInputPanelInit.transform(fun, form);
            inputPanel.addExtendedDebug("Response from server: " + response.getDebugInfo());
            inputPanel.addExtendedDebug("Read as: " + response);

            inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
        }
    }
    
    @Override
    public void insertMode(InputPanel inputPanel) {
        // Only logs; no command is sent to the back end here.
        if (inputPanel.hasUpdateService()) {
            LOGGER.info("*INIT called on " + inputPanel);
        }
    }    
    
    /**
     * Method for applying a layout to the input panel
     * @param conn The connection to use
     * @param inputPanel The input panel whose fields are laid out
     */
    private void layout(Connection conn, InputPanel inputPanel) {
        // A named layout is fetched only when a setup exists, the "Layout" attribute is present
        // and the device type variable is not "P". In every other case the default single-group
        // layout below is built.
        if (inputPanel.getSetup() != null && inputPanel.existAttribute("Layout") && !"P".equals(inputPanel.getWebup().getVariables().get("*Request.DEVICETYPE"))) {
            String layoutName = inputPanel.getSetup().getAttributes(ComponentType.INP.getSetupKey()).get("Layout");
            // If the attribute value is null or empty, neither branch runs and the form's layouts
            // stay as they were.
            if (layoutName != null && !layoutName.isEmpty()) {
                layoutName = resolveExpression(inputPanel, layoutName);
                String fun;
                // A name of the form "A;B" calls the "prototype_xml" template with "A" and "B".
                // split with limit -1 keeps a trailing empty part, so "A;" gives "A" and "". Parts
                // after the second are ignored. A name without ";" goes whole into "fun_001".
                if (layoutName.contains(";")) {
                    String scp = layoutName.split(";", -1)[0];
                    String sec = layoutName.split(";", -1)[1];
                    fun = MessageFormat.format(webUpFUNProvider.getFUN("prototype_xml"), scp, sec);
                }
                else {
                    fun = MessageFormat.format(webUpFUNProvider.getFUN("fun_001"), layoutName);
                }  
                List<NodeLayout<InputFieldGroup>> layouts = null;
                try {
                    FUNToLayouts<InputFieldGroup> fUNToLayouts = new FUNToLayouts<>();
                    fUNToLayouts.setConnection(conn);
                    // The content transformer is bound to this panel's form so that layout content
                    // can be tied to the form's fields.
                    fUNToLayouts.setContentTransformer(new InputFieldGroupFormTransformer(inputPanel.getTelbetixForm()));
                    layouts = fUNToLayouts.transform(fun);
                    inputPanel.getTelbetixForm().setLayouts(layouts);
                } catch (FactoryConfigurationError ex) {
                    Logger.getLogger(BoxDAOTelbetix.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        else {
            // Default layout: a single group holding all the fields
            NodeLayout<InputFieldGroup> root = new NodeLayout<>();
            // Builds a horizontal root with one child at full width that holds every form field in
            // list order, using the panel's fields-per-column and position values.
            root.getAttributes().put("Title", "Input Panel");
            root.setHorizontal(true);
            NodeLayout<InputFieldGroup> lonelyChild = new NodeLayout<>();
            root.getChildren().add(lonelyChild);
            lonelyChild.setDim("100%");
            lonelyChild.setContent(new InputFieldGroup());
            lonelyChild.getContent().setFieldsPerCol(inputPanel.getFieldsPerCol());
            lonelyChild.getContent().setPosition(inputPanel.getPosition());
            inputPanel.getTelbetixForm().getInputFieldList().stream().forEach(f-> {
                lonelyChild.getContent().getFields().add(f);
            });
            List<NodeLayout<InputFieldGroup>> l = new LinkedList<>();
            l.add(root);

            inputPanel.getTelbetixForm().setLayouts(l);
        }
    }    
    
    private void loadInputPanel(InputPanel inputPanel) {
        // The resolved FUN gets an SS(...) suffix carrying the instance id; with id "abc" the
        // suffix contains ID({abc}) and RID(1).
        String fun = resolveExpression(inputPanel, inputPanel.getFun());
        String instanceId = inputPanel.getServiceInstanceId();
        if (instanceId == null) {
            instanceId = TelbetixID.nextUUID();
            inputPanel.setServiceInstanceId(instanceId);
        }
        fun += " SS(Context() CGr(INP) ID({" + inputPanel.getServiceInstanceId() + "}) FLD() RID(1))";

        FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
        TelbetixTable table = null;
        Connection conn = null;
        try {
            conn = getConnection(fun);
            funToTable.setConnection(conn);
            table = funToTable.transform(fun);
            
            // An empty result gets a placeholder row and sets forceInsert, so the form always has
            // a row 0 to build on and may later switch to insert mode.
            boolean forceInsert = false;
            if (table.getRows().isEmpty()) {
                forceInsert = true;
                addEmptyRow(table);
            }
            
            // The form reads row 0 only. The visible fields are reset to null because the new form
            // replaces the previous one.
            TelbetixForm telbetixForm = new TelbetixFormImplTable(table, 0);
            inputPanel.setTelbetixForm(telbetixForm);
            inputPanel.setVisibleFields(null);
            System.out.println("Input panel id: " + inputPanel.getKey());
            inputPanel.setTitle(resolveExpression(inputPanel, inputPanel.getOTitle()));
            // Variables returned with the table are applied as assignments before messages, setup
            // and popup are handled.
            if (table.getVariables() != null) {
                executeAssignments(inputPanel, table.getVariables());
            }   

            List<TelbeTixMessage> sml = table.getMessages();
            if (sml != null) {
                for (TelbeTixMessage s:sml) {
                    MessageEvent msgEvent = new MessageEvent();
                    msgEvent.setTelbetixMessage(s);
                    getMessageEvent().fire(msgEvent);
                }
            }
            
            // The setup is stored on the panel here so that the layout step below can read its
            // "Layout" attribute.
            applySetup(inputPanel, table.getSetup());
            ComponentDAO.applyUIPopup(inputPanel, table.getUIPopup());        
            
            inputPanel.addExtendedDebug("New INP from fun: " + inputPanel.getFun());
            inputPanel.addExtendedDebug("Fun resolved as: " + fun);
            inputPanel.addExtendedDebug("XML Response: " + inputPanel.getDebugInfo());
            inputPanel.addExtendedDebug("Input panel: " + inputPanel);

            // An EXU setup section, if present, is parsed to complete the form. XML errors are
            // wrapped in TelbeTixException and propagate to the caller, and the finally block
            // still closes the connection.
            if (null != table.getSetup() && null != table.getSetup().getSetupAsXML(SetupKey.EXU)) {
                String setupXmlAsString = table.getSetup().getSetupAsXML(SetupKey.EXU);
                Reader reader = new StringReader(setupXmlAsString);
                LOGGER.finest("Getting the extended inputfield xml as string"
                                              + setupXmlAsString);
                try {
                    TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
                    XMLToInputPanelSetup.completeForm(xmlEventReader, telbetixForm);
                } catch (XMLStreamException e) {
                    throw new TelbeTixException(e);
                } catch (FactoryConfigurationError e) {
                    throw new TelbeTixException(e);
                }
            }
              
            // Order matters: *SETUP runs on the completed form, insert mode is set before layout,
            // and layout runs before *INIT. The default layout copies the current field list, so
            // the fields must already be final at that point.
            setup(conn, inputPanel);
            
            // Insert mode is set only when the table came back empty and insert permission is
            // exactly true; a null permission counts as disabled.
            if (forceInsert && telbetixForm.insertEnabled() != null && telbetixForm.insertEnabled()) {
                    telbetixForm.setInInsertMode(true);
            }
               
            layout(conn, inputPanel);
            
            // *INIT is sent only for a placeholder row on a form that asks for row initialisation
            // and allows insert.
            if (forceInsert && inputPanel.getTelbetixForm().getInitRow()) {
                if (null != inputPanel.getTelbetixForm().insertEnabled() && inputPanel.getTelbetixForm().insertEnabled()) {
                    init(conn, inputPanel);
                    inputPanel.getTelbetixForm().setInInsertMode(true);
                }
            }
            
            inputPanel.addExtendedDebug("Begin fields decoding... ");
            // Collects the objects of decodable fields whose IO is not "H" and decodes them all in
            // one call to the utility DAO.
            if (inputPanel.isAutoDecode()) {
                List<TelbetixObject> telbetixObjects = new ArrayList<>();        
                //applying decode to fields
                inputPanel.getTelbetixForm().getInputFieldList().stream().filter((inpField) -> (inpField.isFieldDecodeSupported() && !"H".equals(inpField.getIO())))
                                                              .forEach((inpField) -> telbetixObjects.add(inpField.getTelbetixObject()));
                funUtilityDAO.getMultipleDec(telbetixObjects);
            }
            
            inputPanel.addExtendedDebug("...done. ");
        } catch (ConversionException ce) {
            LOGGER.log(Level.SEVERE, ce.getMessage());
            throw ce;
        }
        
        finally {
            if (null != conn) {
                conn.close();
            }
        }    
    }
    
    public void onConfigure(@Observes ConfiguratorField configuratorField) {
    	// Builds a separate panel whose key doubles as its instance id, loads it through the
    	// inherited load method and attaches it to the configurator field. For a parameter "X" the
    	// FUN becomes "F(INP;LOA36_SE;GES.LOD) 1(CF;S-X;)", and the setup names LOA36_SE as the
    	// update service.
    	InputPanel confPanel = new InputPanel();
    	// Set e value to InputPanel
    	confPanel.setKey(TelbetixID.nextUUID());
    	confPanel.setServiceInstanceId(confPanel.getKey());
        configuratorField.getTelbetixObject();
        
        String cod = configuratorField.getTelbetixObject().getParametro();

        confPanel.setFun("F(INP;LOA36_SE;GES.LOD) 1(CF;S-" + cod + ";)");
        
        
        Setup setup = new Setup();
        setup.getAttributes(SetupKey.INP).put("UpdSvc", "LOA36_SE");
        confPanel.setSetup(setup);
        
    	load(confPanel);
        // End set e value to InputPanel
        
        
        configuratorField.setConfPanel(confPanel);
    }    
    
    /**
     * Observes panels fired with the ComponentRemoved qualifier and sends them *EXIT through exit.
     */
    public void onExit(@Observes @ComponentRemoved InputPanel c) {
        exit(c);
    }
    
    @Override
    public void reload(InputPanel inputPanel) {
        // Runs the whole load pipeline again, which replaces the panel's form and its layouts.
        loadInputPanel(inputPanel);
    }
    
    /**
     * Wraps one back-end message in a MessageEvent and fires it; submit calls this once for each
     * message in the response.
     */
    private void sendMessage(TelbeTixMessage telbeTixMessage) {
        MessageEvent me = new MessageEvent();
        me.setTelbetixMessage(telbeTixMessage);
        messageEvent.fire(me);
    }    
    
    void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
        this.funUtilityDAO = funUtilityDAO;
    }    
    
    public void setMessageEvent(Event<MessageEvent> messageEvent) {
        this.messageEvent = messageEvent;
    }
    
    /**
     * Method for sending a *SETUP command to the updating back end service
     * 
     * @param conn The connection to use
     * @param inputPanel The input panel to set up
     */
    private void setup(Connection conn, InputPanel inputPanel) {
        // Logs on every call, but sends *SETUP only when the panel has an update service; the
        // form's debug info string goes in as the XML argument.
        LOGGER.info("*SETUP called on " + inputPanel.getKey());
        if (inputPanel.hasUpdateService()) {
            inputPanel.addExtendedDebug("*SETUP called on : " + inputPanel.getKey());
            TelbetixFormImplTable form = (TelbetixFormImplTable) inputPanel.getTelbetixForm();

            String instanceId = inputPanel.getServiceInstanceId();
            if (instanceId == null) {
                instanceId = TelbetixID.nextUUID();
                inputPanel.setServiceInstanceId(instanceId);
            }
            String xml = form.getDebugInfo();
            String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
            String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"),
                    Operation.SETUP.getType(), updSvc, resolveExpression(inputPanel, inputPanel.getUpdPar()), instanceId, xml, resolveExpression(inputPanel, inputPanel.getUpdExt()));
            inputPanel.addExtendedDebug("Using fun: " + fun);
            inputPanel.addExtendedDebug("Resolved as: " + fun);
            funRequested.fire(new FunRequest(fun, Instant.now()));
            FUNToInputPanelSetup funToInputPanel = new FUNToInputPanelSetup();
            funToInputPanel.setConnection(conn);
            InputPanelResponse response = funToInputPanel.transform(fun, form);
            inputPanel.addExtendedDebug("Response from server: " + response.getDebugInfo());
            inputPanel.addExtendedDebug("Read as: " + response);

            inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
        }
    }
    
    void setWebUpFUNProvider(WebUpFUNProvider webUpFUNProvider) {
        this.webUpFUNProvider = webUpFUNProvider;
    }
    
    /**
     * Utility methods for converting a TelbetixTable to a List of InputField.
     * The table will be filtered by form scope.
     * 
     * @param telbetixTable the table to convert
     * @return The list of input fields with the associated data
     */
    public List<InputField> telbetixTableToFieldList(TelbetixTable telbetixTable) {
        // Only row 0 of the table is turned into fields; any other rows are ignored.
        return new TelbetixFormImplTable(telbetixTable, 0).getInputFieldList();
    }    

    /**
     * Submit the user modifications to the input panel
     * 
     * @param inputPanel The input panel holding the form
     * @param so The command to send to the updating back end service (null for *UPDATE)
     * @return The response of the back end service
     * 
     */
    @Override
    public InputPanelResponse submit(InputPanel inputPanel, TelbetixObject so) {
        // Proceeds only with an update service and with the form in a mode whose matching
        // permission is exactly TRUE; a null permission counts as disabled. Otherwise the method
        // returns null without contacting the back end.
        InputPanelResponse response = null;
        LOGGER.log(Level.INFO, "*UPDATE called on {0}", inputPanel);
        if (inputPanel.hasUpdateService() && ((Boolean.TRUE.equals(inputPanel.getTelbetixForm().updateEnabled()) && inputPanel.getTelbetixForm().isInUpdateMode()) ||
            (Boolean.TRUE.equals(inputPanel.getTelbetixForm().insertEnabled()) && inputPanel.getTelbetixForm().isInInsertMode()) ||
            (Boolean.TRUE.equals(inputPanel.getTelbetixForm().deleteEnabled()) && inputPanel.getTelbetixForm().isInDeleteMode()))) {
            InputPanelRequest inputPanelRequest = new InputPanelRequest();
            // An unchanged form returns null unless it is set to always update. A client-side
            // error on any visible field also returns null, even when fields did change.
            if (!telbetixFormChanged(inputPanel, inputPanelRequest)) {
                if (!inputPanel.getTelbetixForm().isAlwaysUpdate()) {
                    return response;
                }
            }
            
            if (isClientCheckInError(inputPanel)) {
                return response;
            }

            String xml = TelbetixToXMLUtils.requestToTelbetixXML(inputPanelRequest);
            String instanceId = inputPanel.getServiceInstanceId();
            String updSvc = resolveExpression(inputPanel, inputPanel.getUpdSvc());
        
            // A null command object means *UPDATE; otherwise its code is sent as the operation.
            // Null update parameters and extension become "" before they are resolved.
            String operation = (so == null) ? Operation.UPDATE.getType() : so.getCodice();
            String updPar = (inputPanel.getUpdPar() == null) ? "" : inputPanel.getUpdPar();
            String updExt = (inputPanel.getUpdExt() == null) ? "" : inputPanel.getUpdExt();
            String fun = MessageFormat.format(getWebUpFUNProvider().getFUN("input_panel"),
                    operation, updSvc, resolveExpression(inputPanel, updPar) , instanceId, xml, resolveExpression(inputPanel, updExt));
            inputPanel.addExtendedDebug("*UPDATE: Updating INPUT PANEL with FUN: " + fun);
            inputPanel.addExtendedDebug("Resolved as: " + fun);
            
            FUNToInputPanelUpdate funToInputPanelUpdate = new FUNToInputPanelUpdate();
            Connection conn = null;
            try {
                conn = getConnection(fun);
                funToInputPanelUpdate.setConnection(conn);
                response = funToInputPanelUpdate.transform(fun, inputPanel.getTelbetixForm());
                // After the transform, field messages are copied onto the layout fields, each
                // response message is fired, and a view update event is fired for the panel.
                updateFieldMessages(inputPanel.getTelbetixForm());
                inputPanel.addExtendedDebug("Response for *UPDATE is: " + response.getDebugInfo());
                inputPanel.addExtendedDebug("Read as: " + response);
                
                response.getMessages().stream().forEach(m -> {
                    sendMessage(m);
                });
                inputPanel.addExtendedDebug("Resulting input panel is: " + inputPanel);
                getViewUpdateEvent().fire(inputPanel);
            } catch (ConversionException ce) {
                // A conversion failure is logged and not rethrown, so the method returns null.
                LOGGER.log(Level.SEVERE, ce.getMessage());
            } finally {
                if (null != conn) {
                    conn.close();
                }
            }
        }
        return response;
    }    
    
    /**
     * Names of the commands this DAO sends to the update service; submit can send a caller-given
     * command code in place of *UPDATE.
     */
    private enum Operation {
        INIT ("*INIT"),
        UPDATE("*UPDATE"), 
        SETUP("*SETUP"), 
        CHECK("*CHECK"),
        EXIT("*EXIT");
            
        Operation(String type) {
            this.type = type;
        }        
        
        String getType() {
            return type;
        }
        
        private final String type;
    }    
}
