/*
 * Declares the data access contract for update matrix components: the shared component operations
 * plus submitting an edited form row and returning the server's answer.
 */
package com.telbetix.comp.updatematrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.io.Serializable;

/**
 * DAO for update matrix components.
 *
 */
public interface UpdateMatrixDAO extends Serializable, ComponentDAO<UpdateMatrix> {

	public InputPanelResponse submit(TelbetixForm form,UpdateMatrix comp);
	
}
