package it.zenviro.comp.scheda;

import com.telbetix.comp.api.ComponentDAO;

import java.io.Serializable;

/**
 * DAO for EXD components (schede).
 */
public interface SchedaDAO extends Serializable, ComponentDAO<Scheda> {
}
