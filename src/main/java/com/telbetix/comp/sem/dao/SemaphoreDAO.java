package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.sem.Semaphore;

import java.io.Serializable;

/**
 * DAO for SEM components.
 */
public interface SemaphoreDAO extends Serializable, ComponentDAO<Semaphore> {
}
