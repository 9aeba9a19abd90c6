/*
 * Turns settings from TelbetixSettings into qualified CDI beans, and also exposes the current
 * webup. Each setting is read when its producer is called, so a system property of the same name
 * overrides the file.
 */
package com.telbetix.webui;

import com.telbetix.annotation.CallBackPage;
import com.telbetix.annotation.Current;
import com.telbetix.annotation.Dialog;
import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.annotation.Support;
import com.telbetix.connection.loocupserver.TelbetixSettings;

import it.zenviro.comp.gui.Webup;

import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

/**
 * Produces the webup of the session and what the settings tell the components.
 */
@ApplicationScoped
public class WebupProducer {

	/**
	 * The injected Webup is produced once and shared for the whole application scope.
	 */
	@Produces
	@Current
	@ApplicationScoped
	public Webup getWebup(Webup webup) {
		return webup;
	}

	@Produces
	@Support
	@Dialog
	public Boolean isDialogSupported() {
		// Boolean.valueOf gives true only for "true" in any case; a missing or other value gives
		// false.
		return Boolean.valueOf(TelbetixSettings.get("dialog.support"));
	}

	@Produces
	@CallBackPage
	public String getCallBackPage() {
		return TelbetixSettings.get("callback.page");
	}

	@Produces
	@RootConfigPath
	public String getRootConfigPath() {
		return TelbetixSettings.get("config.root");
	}

	/**
	 * The resources the settings name as external.NAME, by NAME.
	 */
	@Produces
	@ExternalResources
	public Map<String, String> getExternalResources() {
		Map<String, String> resources = new HashMap<>();
		// For example, the setting external.logo=img.png becomes the entry logo → img.png. Only
		// names listed in the file are scanned, but a system property can still override the
		// value.
		TelbetixSettings.names().stream().filter(n -> n.startsWith("external.")).forEach(n -> resources.put(n.substring("external.".length()), TelbetixSettings.get(n)));
		return resources;
	}
}
