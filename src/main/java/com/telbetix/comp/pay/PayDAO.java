package com.telbetix.comp.pay;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pay.Pay;

import java.io.IOException;
import java.io.Serializable;

/**
 * DAO for PAY components.
 */
public interface PayDAO extends Serializable, ComponentDAO<Pay> {

	/**
	 * Checks a payment notification and hands it to the provider.
	 */
	void notifyIPN(String message) throws IOException;
}
