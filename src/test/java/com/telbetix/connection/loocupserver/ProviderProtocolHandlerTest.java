/*
 * Checks ProviderProtocolHandler: how OPEN_PROVIDER turns protocol variables into parameter names,
 * and which handler each protocol id selects.
 */
package com.telbetix.connection.loocupserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ProviderProtocolHandlerTest {

	@Test
	void protocolVariablesBecomeCamelCaseParameterNamesOnOpenProviderOnly() {
		// The *V3_ prefix is dropped and the rest turned into camelCase, ignoring case and
		// collapsing repeated underscores, so *v3_max__rows gives maxRows.
		assertEquals("maxRows", ProviderProtocolHandler.OPEN_PROVIDER.getProtocolVariableParamName("*V3_MAX_ROWS"));
		assertEquals("maxRows", ProviderProtocolHandler.OPEN_PROVIDER.getProtocolVariableParamName("*v3_max__rows"));
		assertEquals("page", ProviderProtocolHandler.OPEN_PROVIDER.getProtocolVariableParamName("*V3_PAGE"));
		// A name without the prefix gives null. KOKOS and TELBETIX_PROVIDER also give null for the
		// names tried here.
		assertNull(ProviderProtocolHandler.OPEN_PROVIDER.getProtocolVariableParamName("MAX_ROWS"));
		assertNull(ProviderProtocolHandler.KOKOS.getProtocolVariableParamName("*V4_MAX_ROWS"));
		assertNull(ProviderProtocolHandler.TELBETIX_PROVIDER.getProtocolVariableParamName("*V3_MAX_ROWS"));
	}

	@Test
	void protocolIdsResolveToTheirHandler() {
		// A blank id selects TELBETIX_PROVIDER. Ids are case-sensitive, so V2 gives null.
		assertEquals(ProviderProtocolHandler.TELBETIX_PROVIDER, ProviderProtocolHandler.getProviderProtocolHandler(" "));
		assertEquals(ProviderProtocolHandler.FUN_PROVIDER, ProviderProtocolHandler.getProviderProtocolHandler("v2"));
		assertEquals(ProviderProtocolHandler.KOKOS, ProviderProtocolHandler.getProviderProtocolHandler("v4"));
		assertNull(ProviderProtocolHandler.getProviderProtocolHandler("V2"));
	}
}
