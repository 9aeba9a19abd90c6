/*
 * Checks that an input-panel request becomes Request XML, with Before holding every field, After
 * the changed ones, and each value XML-escaped.
 */
package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.form.InputPanelRequest;

import java.util.List;

import org.junit.jupiter.api.Test;

class TelbetixToXMLUtilsTest {

	private static InputField field(String name, String value) {
		InputField f = new InputFieldPlaceHolder();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	@Test
	void theRequestHoldsEveryFieldBeforeAndTheChangedOnesAfterWithTheirValuesEscaped() {
		InputPanelRequest request = new InputPanelRequest();
		request.setOperation("V");
		request.setIndex(1);
		// The curly quotes become &quot; and the ampersand &amp;, while the null value is written
		// as an empty Value attribute.
		request.setBefore(List.of(field("RAGSOC", "Rossi & \u201cFigli\u201d"), field("NOTE", null)));
		request.setAfter(List.of(field("RAGSOC", "<Rossi>")));
		// AutoEnter, never set here, is written empty on every field.
		assertEquals("<Request Operation=\"V\" Index=\"1\"><Before><Field Name=\"RAGSOC\" Value=\"Rossi &amp; &quot;Figli&quot;\" AutoEnter=\"\"/>"
				+ "<Field Name=\"NOTE\" Value=\"\" AutoEnter=\"\"/></Before><After><Field Name=\"RAGSOC\" Value=\"&lt;Rossi&gt;\" AutoEnter=\"\"/></After></Request>",
				TelbetixToXMLUtils.requestToTelbetixXML(request));
	}
}
