package com.telbetix.comp.emu;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.emu.Emu;

import java.io.Serializable;

/**
 * DAO for EMU components.
 */
public interface EmuDAO extends Serializable, ComponentDAO<Emu> {
}
