/*
 * Reads the provider settings into one application-scoped LoocupSession that is logged in when it
 * is created. It also exposes the heartbeat and XML-cache flags as Boolean beans.
 */
package com.telbetix.connection.loocupserver;

import com.telbetix.connection.annotation.RestoreStandardHeartbeatImpl;
import com.telbetix.connection.annotation.XmlCache;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces the provider session, logged in with the settings, and the heartbeat flags.
 */
@ApplicationScoped
public class LoocupSessionProducer {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoocupSessionProducer.class);

	@Produces
	@CurrentSession
	@ApplicationScoped
	public LoocupSession getLoocupSession() throws IOException, NoSuchAlgorithmException {
		LoocupSession ls = new LoocupSession();
		ls.setTelbetixProvider(TelbetixSettings.get("provider.url"));
		ls.setAs400(TelbetixSettings.get("provider.server"));
		ls.setUserAS400(TelbetixSettings.get("provider.user"));
		ls.setEnvAS400(TelbetixSettings.get("provider.environment"));
		// valueOf throws when provider.device names no Device constant, and the producer then
		// fails.
		ls.setDevice(LoocupSession.Device.valueOf(TelbetixSettings.get("provider.device")));
		// Boolean.valueOf gives true only for "true", ignoring case, so a missing or mistyped
		// setting gives false.
		ls.setHTTPSSelfSigned(Boolean.valueOf(TelbetixSettings.get("provider.httpsSelfSigned")));
		// This calls the flag producer directly, so the cache flag is read from the settings here
		// rather than injected.
		ls.setCacheXml(isXmlCache());
		// Login happens before the session is returned, so injection points receive an already
		// logged-in session, and a failing login makes the producer throw.
		TelbetixProviderCall.login(ls, TelbetixSettings.get("provider.password"));
		LOGGER.info("Logged in: {}", ls);
		return ls;
	}

	@Produces
	@RestoreStandardHeartbeatImpl
	public Boolean isRestoreStandardHeartbeat() {
		return Boolean.valueOf(TelbetixSettings.get("heartbeat.restoreStandard"));
	}

	@Produces
	@XmlCache
	public Boolean isXmlCache() {
		return Boolean.valueOf(TelbetixSettings.get("xml.cache"));
	}
}
