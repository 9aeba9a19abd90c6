/*
 * Builds a payment button: a target URL made from setup attributes plus a query string drawn from
 * a NAME/VALUE table, and the button image URL. The table given to setData feeds both the query
 * string and getCustom, so it must be set before either is called. mac hashes a string together
 * with a random seed made once per instance, so two instances give different digests for the same
 * input.
 */
package it.zenviro.comp.pay;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.table.TelbetixTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Optional;
import java.util.stream.Collectors;

public class Pay extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_IMAGE_URL = "https://www.paypalobjects.com/webstatic/en_US/btn/btn_buynow_pp_142x27.png";
	private static final String BUTTON_IMAGE = "buttonImage";
	private static final String NAME = "NAME";
	private static final String VALUE = "VALUE";
	public static final String CUSTOM = "custom";
	public static final String STATUS = "status";
	private static final String CHARSET = StandardCharsets.UTF_8.name();
	private static final String ALGORITHM = "SHA-1";
	private TelbetixTable data;
	private boolean probablyPaid;
	/**
	 * Sixteen random bytes filled in by the constructor; they stay fixed for the life of the
	 * instance and prefix every input to mac.
	 */
	private final byte[] seed = new byte[16];

	public Pay() {
		new SecureRandom().nextBytes(seed);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PAY;
	}

	public TelbetixTable getData() {
		return data;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	public String getURL() throws MalformedURLException {
		TelbetixTable t = getData();
		// Missing setup attributes fall back to https, the host string error and an empty file
		// path.
		final URL u = new URL(from(getSetup(), "protocol").orElse("https"), from(getSetup(), "host").orElse("error"),
				from(getSetup(), "file").orElse(""));
		final StringBuilder sb = new StringBuilder(u.toExternalForm());
		// A null or empty query string leaves the URL with no question mark.
		final String qs = queryString(t);
		if (qs != null && !qs.isEmpty()) {
			sb.append("?");
			sb.append(qs);
		}
		return sb.toString();
	}

	public String getButtonImageURL() throws MalformedURLException {
		return new URL(from(getSetup(), BUTTON_IMAGE).orElse(DEFAULT_IMAGE_URL)).toExternalForm();
	}

	private static String queryString(TelbetixTable t) {
		String s = null;
		// Without both NAME and VALUE columns the result stays null. Each row becomes name=encoded
		// value, joined with &; for example rows (amount, 10.00) and (item, A B) give
		// amount=10.00&item=A+B&charset=UTF-8, while no rows give an empty string with no charset
		// suffix.
		if (t.getColumnNames().contains(NAME) && t.getColumnNames().contains(VALUE)) {
			s = t.getRows().stream().map(r -> {
				final StringBuilder sb = new StringBuilder(r.get(NAME).getCodice());
				sb.append("=");
				try {
					sb.append(URLEncoder.encode(r.get(VALUE).getCodice(), CHARSET));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return sb;
			}).collect(Collectors.joining("&"));
			if (s != null && !s.trim().isEmpty()) {
				s += "&charset=" + CHARSET;
			}
		}
		return s;
	}

	private Optional<String> from(Setup s, String name) {
		// A missing attribute gives an empty Optional, so callers can supply defaults with orElse.
		return Optional.ofNullable(s.getAttributes(getComponentType().getSetupKey()).get(name));
	}

	public Optional<String> getCustom() {
		// If several rows are named custom, findAny may return any one of their values; if none
		// are, the Optional is empty.
		return getData().getRows().stream().filter(r -> CUSTOM.equals(r.get(NAME).getCodice()))
				.map(r -> r.get(VALUE).getCodice()).findAny();
	}

	public String mac(final String s) throws NoSuchAlgorithmException {
		return toSHA1(concat(getSeed(), s.getBytes(StandardCharsets.UTF_8)));
	}

	private static String toSHA1(final byte[] bs) throws NoSuchAlgorithmException {
		final MessageDigest crypt = MessageDigest.getInstance(ALGORITHM);
		crypt.reset();
		crypt.update(bs);
		return byteToHex(crypt.digest());
	}

	private static String byteToHex(final byte[] hash) {
		try (Formatter formatter = new Formatter()) {
			for (byte b : hash) {
				// %02x prints each byte as two lowercase hex digits, negative bytes included, so
				// the 20-byte SHA-1 digest becomes 40 characters.
				formatter.format("%02x", b);
			}
			return formatter.toString();
		}
	}

	private static byte[] concat(byte[] first, byte[] second) {
		// copyOf pads the first array with zeros to the full length and arraycopy then fills the
		// tail; a 16-byte seed and the 2 bytes of ab give 18 bytes.
		byte[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	private byte[] getSeed() {
		return seed;
	}

	public boolean isProbablyPaid() {
		return probablyPaid;
	}

	public void setProbablyPaid(boolean probablyPaid) {
		this.probablyPaid = probablyPaid;
	}

	@Override
	public String toString() {
		return "{\"data\":\"" + data + "\",\"probablyPaid\":\"" + probablyPaid + "\"}";
	}
}
