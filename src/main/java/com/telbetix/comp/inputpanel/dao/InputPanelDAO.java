/*
 * Extends the generic input-panel component DAO with workflow steps: submit and check return an
 * InputPanelResponse, while entering insert mode and exiting act on the panel in place.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.form.InputPanelResponse;

/**
 * Data Access Object interface to implement component' workflow
 *
 * @see it.zenviro.comp.inputpanel.InputPanel
 */
public interface InputPanelDAO extends ComponentDAO<InputPanel> {
    void insertMode(InputPanel inputPanel);
    InputPanelResponse submit(InputPanel inputPanel, TelbetixObject fieldObject);
    void exit(InputPanel inputPanel);
    InputPanelResponse check(InputPanel inputPanel);
}
