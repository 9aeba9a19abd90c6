package com.telbetix.util;

import it.zenviro.transformer.table.form.InputPanelRequest;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.JdkLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * The XML an input panel sends its update service, made from the request.vm template.
 */
public final class TelbetixToXMLUtils {

	/**
	 * The template is parsed once, when the class loads. A missing template makes class
	 * initialization fail.
	 */
	private static final Template REQUEST = engine().getTemplate("com/telbetix/util/request.vm", StandardCharsets.UTF_8.name());

	private TelbetixToXMLUtils() {
	}

	/**
	 * The request as one line of XML: its operation and row, then every field with its value as
	 * loaded (Before) and the changed ones with their new value (After).
	 */
	public static String requestToTelbetixXML(InputPanelRequest request) {
		StringWriter w = new StringWriter();
		REQUEST.merge(TelbetixVelocityContext.createTelbetixFieldsVelocityContext(request), w);
		// Whitespace the template leaves at the start and end is removed.
		return w.toString().trim();
	}

	private static VelocityEngine engine() {
		Properties p = new Properties();
		// Templates are found on the classpath, so the path above is a classpath resource path.
		p.setProperty(RuntimeConstants.RESOURCE_LOADER, "class");
		p.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		// Velocity logs through java.util.logging.
		p.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, JdkLogChute.class.getName());
		return new VelocityEngine(p);
	}
}
