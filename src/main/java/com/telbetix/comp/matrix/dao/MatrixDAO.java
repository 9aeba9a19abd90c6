/*
 * Adds a lookup of the canonical form of the matrix's row-object column to the generic matrix DAO.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.matrix.Matrix;

import java.io.Serializable;

public interface MatrixDAO extends Serializable, ComponentDAO<Matrix> {
    public String getCanonicalRowObject(Matrix matrix);
}
