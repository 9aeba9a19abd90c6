/*
 * Serializable ComponentDAO contract for SpotLight components, adding no members of its own.
 */
package com.telbetix.comp.spl.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.spl.SpotLight;

import java.io.Serializable;

public interface SpotLightDAO extends Serializable, ComponentDAO<SpotLight> {



}
