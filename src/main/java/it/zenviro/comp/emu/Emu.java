/*
 * Builds a link from setup attributes plus the name/value rows of a data table, and hashes strings
 * with a per-instance random prefix. getURL takes protocol, host and file from the attributes
 * stored under this component type's setup key and appends a query string made from the NAME and
 * VALUE columns. Each instance draws 16 random bytes at construction; mac prefixes them to the
 * text and hashes with SHA-1, so equal texts give equal digests only within one instance.
 */
package it.zenviro.comp.emu;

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
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class Emu extends BasicTelbetixUIComponent {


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
     * Filled once in the constructor and never replaced.
     */
    private final byte seed[] = new byte[16];

    public Emu() {
        new SecureRandom().nextBytes(seed);
    }

    @Override
    public ComponentType getComponentType() {

        return ComponentType.EMU;

    }

    /**
     * @return the data
     */
    public TelbetixTable getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(TelbetixTable data) {
        this.data = data;
    }

    /**
     * The query string is null when the table lacks a NAME or VALUE column, and then the base URL
     * is returned with no "?".
     */
    public String getURL() throws MalformedURLException {

        TelbetixTable t = getData();

        // Each URL part comes from the EMU setup attributes; a missing host falls back to the
        // literal "error".
        URL u = new URL(
                (from(getSetup(), "protocol").orElse("https")),
                (from(getSetup(), "host").orElse("error")),
                (from(getSetup(), "file").orElse("")));

        StringBuilder sb = new StringBuilder(u.toExternalForm());

        String qs = queryString(t);

        if (qs != null && !qs.isEmpty()) {
            sb.append("?");
            sb.append(qs);
        }

        return sb.toString();
   }

    /**
     * Without a buttonImage attribute the built-in default is used; either string is parsed as a
     * URL, so a malformed value throws MalformedURLException.
     */
    public String getButtonImageURL() throws MalformedURLException {

        return new URL(from(getSetup(), BUTTON_IMAGE).orElse(DEFAULT_IMAGE_URL)).toExternalForm();

    }

    /**
     * Each row becomes NAME=VALUE with only the value URL-encoded in UTF-8, rows are joined with
     * &, and a charset parameter is added when the result is non-blank: rows (item, "a b") and
     * (qty, "2") give item=a+b&qty=2&charset=UTF-8.
     */
    private static String queryString(TelbetixTable t) {

        String s = null;

        if (t.getColumnNames().contains(NAME) && t.getColumnNames().contains(VALUE)) {

            s = t.getRows().stream()
                    .map(r -> {

                        StringBuilder sb = new StringBuilder(r.get(NAME).getCodice());

                        sb.append("=");

                        try{
                            sb.append(URLEncoder.encode(r.get(VALUE).getCodice(), CHARSET));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        return sb;

                    }).collect(Collectors.joining("&")) ;

            if (s != null && !s.trim().isEmpty()) {
                s += "&charset=" + CHARSET;
            }

        }

        return s;

    }

    private Optional<String> from(Setup s, String name) {
        // An absent attribute becomes an empty Optional so callers can supply their own default.
        Map<String, String> attributes = s.getAttributes(getComponentType().getSetupKey());
        return Optional.ofNullable(attributes.get(name));
    }

    public Optional<String> getCustom() {

        // Returns the VALUE code of a row whose NAME code is "custom"; with several such rows
        // findAny may pick any of them.
        return getData().getRows().stream().filter(r -> CUSTOM.equals(r.get(NAME).getCodice())).map(r -> r.get(VALUE).getCodice()).findAny();

    }

    public String mac(String s) throws NoSuchAlgorithmException  {
            // Hashes the seed bytes followed by the UTF-8 bytes of s, giving 40 lowercase hex
            // characters.
            return Emu.toSHA1(concat(getSeed(), s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toSHA1(byte[] bs) throws NoSuchAlgorithmException {

        MessageDigest crypt = MessageDigest.getInstance(ALGORITHM);

        crypt.reset();
        crypt.update(bs);

        return byteToHex(crypt.digest());
    }

    private static String byteToHex(final byte[] hash) {
        try (Formatter formatter = new java.util.Formatter();) {
            for (byte b : hash) {
                // A negative byte prints as its unsigned value, so -1 gives "ff".
                formatter.format("%02x", b);
            }
            return formatter.toString();
        }
    }

    private static byte[] concat(byte a[], byte b[]) {
        // Builds a new array of a followed by b; neither input is modified.
        byte c[] = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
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
        return "{\"data\":\"" + data + "\",\"probablyPaid\":\"" + probablyPaid + "\",\"seed\":\"" + Arrays.toString(seed) + "\"}";
    }

}
