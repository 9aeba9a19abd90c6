/*
 * Checks the PAY component in three ways. Loading a PAY fun builds a payment URL from the reply
 * data. PayDAOTelbetix.toTelbetixFormat turns form-encoded IPN data into fun parameters.
 * PayDAO.notifyIPN runs the IPN fun only once the message passes verification. For the IPN test,
 * the PayPal configuration is pointed at TestHost through a temporary properties file named by a
 * system property, and both are undone in finally.
 */
package com.telbetix.comp.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.connection.loocupserver.CurrentSessionAnnotationLiteral;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixSettings;
import com.telbetix.test.TestHost;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pay.Pay;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import standin.paypal.PayPalStandIn;

class PayDAOTelbetixTest {

	/**
	 * A form-encoded IPN message whose custom value matches the one the PAY fun below reports,
	 * with a percent-encoded payment_date.
	 */
	private static final String IPN = "txn_id=61E67681CH3238416&payment_status=Completed&custom=1004&payment_date=04%3A15%3A17+Dec+23%2C+2014+GMT";

	@Test
	void payFunLoadsItsNameValueDataIntoThePaymentUrl() throws Exception {
		Webup wu = TestHost.webup();
		wu.setFun("F(PAY;LOA34_SE;PAG)");
		TestHost.bean(WebupDAO.class).load(wu);
		Pay pay = (Pay) wu.getComponent();
		// The reply's name and value pairs become form-encoded query parameters, so a space turns
		// into a plus sign.
		assertEquals("https://www.sandbox.paypal.com/cgi-bin/webscr?cmd=_xclick&item_name=Ordine+1004&amount=4100.00&custom=1004&charset=UTF-8", pay.getURL());
		assertEquals(Optional.of("1004"), pay.getCustom());
		// The string form of the component must not contain seed. On failure, the assertion
		// message shows that string.
		assertFalse(pay.toString().contains("seed"), pay.toString());
	}

	@Test
	void ipnValuesAreEscapedInTheFunTheyFill() {
		// Decoding turns a plus sign into a space and %3A%29 into a colon and a closing
		// parenthesis. That parenthesis is escaped with a backslash so it does not close the
		// item_name value early. Each parameter is followed by a space.
		assertEquals("item_name(Ordine 1004 :\\)) ", PayDAOTelbetix.toTelbetixFormat("item_name=Ordine+1004+%3A%29"));
	}

	/**
	 * The PayPal settings of the program, with ipn_url on this run's stand-in.
	 */
	@Test
	void ipnMessageIsRefusedAsUnpaidAndRunsTheIpnFunOnlyOncePayPalVerifiesIt() throws Exception {
		// Copies the program's PayPal settings so that only ipn_url changes, and verification goes
		// to TestHost.
		Properties paypal = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(TelbetixSettings.get("external.paypalConf")))) {
			paypal.load(in);
		}
		paypal.setProperty("ipn_url", TestHost.url() + "/cgi-bin/webscr");
		Path conf = Files.createTempFile("paypal", ".properties");
		try (Writer out = Files.newBufferedWriter(conf)) {
			paypal.store(out, null);
		}
		// Points external.paypalConf at the copy. The finally block clears the property and
		// deletes the copy.
		System.setProperty("external.paypalConf", conf.toString());
		try {
			PayDAO dao = TestHost.bean(PayDAO.class);
			// Before PayPalStandIn.sent, the message fails verification, so no IPN fun runs.
			dao.notifyIPN(IPN);
			assertEquals(List.of(), ipnCalls());

			// After PayPalStandIn.sent(IPN), the same message is verified and exactly one IPN fun
			// runs.
			PayPalStandIn.sent(IPN);
			dao.notifyIPN(IPN);
			List<String> calls = ipnCalls();
			assertEquals(1, calls.size());
			// The fun carries each decoded pair as a parameter and then telbetix_dtpag after two
			// spaces. Only the start of telbetix_dtpag is compared.
			assertTrue(calls.get(0).startsWith("F(PAY;LOA34_SE;IPN) INPUT(txn_id(61E67681CH3238416) payment_status(Completed) custom(1004) payment_date(04:15:17 Dec 23, 2014 GMT)  telbetix_dtpag(2014122"),
					calls.get(0));
		} finally {
			System.clearProperty("external.paypalConf");
			Files.delete(conf);
		}
	}

	/**
	 * Collects every call of the current session whose fun contains ;IPN), so the first check
	 * needs none from before.
	 */
	private static List<String> ipnCalls() {
		String session = TestHost.bean(LoocupSession.class, new CurrentSessionAnnotationLiteral()).getSessionCode();
		return TestHost.provider().getCalls(session).stream().filter(f -> f.contains(";IPN)")).collect(Collectors.toList());
	}
}
