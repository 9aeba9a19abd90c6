/*
 * Verifies a PayPal IPN message by sending it back as a GET query, with cmd=_notify-validate
 * placed first, to the given URL. It returns true only when the whole trimmed response equals
 * VERIFIED.
 */
package com.telbetix.comp.pay;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.logging.Logger;

public class PaypalUtils {
    private static final String VERIFIED = "VERIFIED";
    private static final String VERIFY_COMMAND = "cmd=_notify-validate";
    private static final Logger LOGGER = Logger.getLogger(PaypalUtils.class.getName());

    public static boolean verifyIPN(final String ipnURL, final String message) throws IOException {
        LOGGER.info("Paypal IPN URL: " + ipnURL);
        final URL u = new URL(ipnURL + "?" + VERIFY_COMMAND + "&" + message);
        String content = "";
        try (Scanner scanner = new Scanner(u.openStream())) {
            // The "\A" delimiter makes the whole stream a single token; an empty response yields
            // "" and thus false.
            content = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            LOGGER.info("Paypal IPN response: " + content);
        }
        return content.trim().equals(VERIFIED);
    }
}
