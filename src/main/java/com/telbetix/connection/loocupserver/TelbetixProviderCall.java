/*
 * Static HTTP client for a remote provider: it logs sessions in and out, posts FUN strings and
 * commands, fetches and uploads resources, and builds signed URLs. Most calls build an ordered map
 * of connection code, GMT timestamp and, with a hash key, a salted SHA-1 digest, then hand it to
 * invoke. invoke sends the request, maps error statuses to exceptions and fires a CDI event for
 * FUN calls. Static state is shared by all calls: the SSL context built at class load, plus the
 * lazily resolved events and timeout under one lock. Login must come first, since it fills the
 * session code, hash key and charset that later calls read.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.event.Event;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.util.TypeLiteral;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TelbetixProviderCall {

    /**
     * Stays null until getTelbetixProviderCallEvent resolves it on first use; the field below
     * works the same way for its own event.
     */
    private static Event<TelbetixProviderFUNCalled> telbetixProviderCallEvent = null;
    private static Event<InvalidProviderSession> invalidProviderSessionEvent = null;
    /**
     * The single monitor for all three lazy initializers (both events and the timeout), so none of
     * them runs in parallel with another.
     */
    private static final Object LOCK = new Object();
    /**
     * Multipart framing needs CRLF line ends whatever the platform line separator is.
     */
    private static final String CR_LF = "\r\n";
    private static final String CHARSET = StandardCharsets.UTF_8.name();
    private static final Logger LOGGER = Logger.getLogger(TelbetixProviderCall.class.getName());
    /**
     * 5*60*1000 = 300000 milliseconds, the value getTimeout uses when no timeout bean can be
     * found.
     */
    private static final Integer FIVE_MINUTES = 5*60*1000;
    private static final Integer DEFAULT_TIMEOUT = FIVE_MINUTES;
    /**
     * Null until getTimeout resolves it; afterwards it stays fixed for the life of the class.
     */
    private static Integer timeout = null;
    /**
     * Built once in the static initializer at the bottom; read only for https URLs when the caller
     * sets the self-signed flag.
     */
    private static SSLContext sslContext;

    /**
     * Writes one file part of a multipart body. The header lines go through the writer, then the
     * raw bytes are copied straight to the underlying stream so they are not re-encoded as
     * characters. The input stream is read to its end but not closed here.
     */
    private static void addInputSreamPart(PrintWriter writer, OutputStream outputStream, String boundary, InputStream inputStream, String fileName) throws IOException {
        writer.append("--" + boundary).append(CR_LF);
        writer.append("Content-Disposition: form-data; name=\"WTX_FILE\"; filename=\"" + fileName + "\"").append(CR_LF);
        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append(CR_LF);
        writer.append("Content-Transfer-Encoding: binary").append(CR_LF);
        writer.append(CR_LF);
        // Flushing before the raw copy keeps the header text ahead of the file bytes; without it,
        // buffered header characters could land after the content.
        writer.flush();
        byte[] buffer = new byte[1024 * 4];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        // The part content ends with CRLF before the next boundary line.
        writer.append(CR_LF);
        writer.flush();
    }

    /**
     * Writes one text field as its own multipart part: boundary line, headers, blank line, then
     * the value written as is, with no escaping.
     */
    private static void addFormField(PrintWriter writer, String boundary, String charset, String name, String value) {
        writer.append("--" + boundary).append(CR_LF);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(CR_LF);
        writer.append("Content-Type: text/plain; charset=" + charset).append(CR_LF);
        writer.append(CR_LF);
        writer.append(value).append(CR_LF);
        writer.flush();
    }
    
    /**
     * Sends an emulator action for the session. The map has no fun key, so invoke fires no
     * FUN-called event for it, and no timestamp or hash is added.
     */
    public static String callEmulatorAction(LoocupSession ls, String buffer) throws IOException {

        Map<String, String> params = new LinkedHashMap<>();
        
        params.put("action", buffer);
        params.put("codcon", ls.getSessionCode());


        return getEmulatorServiceResponse(params, ls);

    }
        
    /**
     * Same as callEmulatorAction but under the fun key, so a successful call also fires the
     * FUN-called event carrying the session code.
     */
    public static String callEmulatorFun(LoocupSession ls, String fun) throws IOException {


        Map<String, String> params = new LinkedHashMap<>();
        
        params.put("fun", fun);
        params.put("codcon", ls.getSessionCode());


        return getEmulatorServiceResponse(params, ls);

    }

    /**
     * Looks up the CDI bean of the given type and qualifiers and returns a contextual reference to it
     */
    static <T> T createInstance(Type type, Annotation... qualifiers) {

        BeanManager bm = getBeanManager();
        Iterator<Bean<?>> iterator = bm.getBeans(type, qualifiers).iterator();

        // Takes the first bean in the set from getBeans, with no ambiguity resolution. When no
        // bean matches, next() throws NoSuchElementException, which getTimeout catches so it can
        // fall back to its default.
        Bean<T> bean = (Bean<T>) iterator.next();
        CreationalContext<T> ctx = bm.createCreationalContext(bean);
        return (T) bm.getReference(bean, type, ctx);
    }

    /**
     * Builds the context that invoke and postEncodedParameters use for self-signed HTTPS
     * connections; it is called once, from the static initializer.
     */
    private static SSLContext createSSLContext() throws NoSuchAlgorithmException, KeyManagementException {

        //To accept all SSL certificate
        SSLContext sc = SSLContext.getInstance("SSL");
        TrustManager[] tma = new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] certs, String authType) {
                //No action needed
            }

            public void checkServerTrusted(X509Certificate[] certs, String authType) {
                //No action needed
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        }};
        // Null key managers and a null random source let the installed providers supply their
        // defaults for both.
        sc.init(null, tma, null);
        return sc;
    }

    /**
     * Returns a five-slot array: session code, hash key, provider time, encoding and user, in that
     * order. A slot stays null when the reply lacks the exact OK status element, or when its
     * attribute is absent or empty. login relies on slots 0 and 3 to detect failure.
     */
    static public String[] extractLoginParams(String xml) {
        String[] result = new String[5];
        if (isExitStatusOK(xml)) {
            String codConn = extractTagValue(xml, "Codice");
            if (codConn != null) {
                result[0] = codConn;
            }
            String hashKey = extractTagValue(xml, "J8_HASH_KEY");
            if (hashKey != null) {
                result[1] = hashKey;
            }
            String providerTime = extractTagValue(xml, "ProviderTime");
            if (providerTime != null) {
                result[2] = providerTime;
            }
            String encoding = extractTagValue(xml, "encoding");
            if (encoding != null) {
                result[3] = encoding;
            }
            String user = extractTagValue(xml, "USER");
            if (user != null) {
                result[4] = user;
            }
        }
        return result;
    }

    /**
     * Scans the raw text rather than parsing XML. It returns the characters between the first
     * occurrence of tag=" and the next double quote, or null when the text is missing or the value
     * is empty. For example, source <X Codice="AB12"/> with tag Codice gives AB12.
     */
    private static String extractTagValue(String source, String tag) {
        if (source.indexOf(tag + "=\"") == -1) {
            return null;
        }
        // s points just past the opening quote: the index of the match plus the length of tag=".
        int s = source.indexOf(tag + "=\"") + (tag + "=\"").length();

        int e = source.indexOf("\"", s);

        String cod = source.substring(s, e);

        if (cod != null && !cod.isEmpty()) {

            return cod;

        }
        return null;
    }

    /**
     * Publishes a FUN-called event only when the parameters contain a fun entry. The event carries
     * the endpoint, the self-signed flag, the hash key and the connection code taken from codcon.
     */
    private static void fireFunCalled(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String hashKey) {

        if (null != params) {
            String fun = params.get("fun");
            if (null != fun) {
                TelbetixProviderFUNCalled funCalled = new TelbetixProviderFUNCalled();
                funCalled.setHTTPSSelfSigned(HTTPSSelfSigned);
                funCalled.setConnectionCode(params.get("codcon"));
                funCalled.setHashKey(hashKey);
                funCalled.setvURL(vURL);
                getTelbetixProviderCallEvent().fire(funCalled);
            }
        }
    }

    /**
     * Joins the parameters in the given order with no separator, appends SME, the key and UP, and
     * returns the SHA-1 hex of that text. For example, key K with parameters A and B hashes the
     * string ABSMEKUP. Order matters: swapping the parameters gives a different digest.
     */
    static String generateHash(String hashCode, String... orderedParams) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder b = new StringBuilder();
        for (String orderedParam : orderedParams) {
            b.append(orderedParam);
        }
        b.append("SME").append(hashCode).append("UP");
        return getSha1(b.toString());
    }

    /**
     * Looks up the container's BeanManager through JNDI on every call; a naming failure is printed
     * and turned into an unchecked exception.
     */
    static BeanManager getBeanManager() {
        try {
            InitialContext initialContext = new InitialContext();
            return (BeanManager) initialContext
                    .lookup("java:comp/BeanManager");
        } catch (NamingException e) {
            e.printStackTrace(); // NOSONAR Log exception
            throw new RuntimeException("Couldn't find BeanManager in JNDI");
        }
    }

    /**
     * Parameters for CommandService. Unlike getXMLParams, the digest goes under checksum instead
     * of hash, and it is left out entirely when no hash key is known.
     */
    static Map<String, String> getCommandParams(String aFun, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fun", aFun);
        params.put("codcon", codcon);
        String t = time();
        params.put("timestamp", t);
        if (hashKey != null) {
            params.put("checksum", generateHash(hashKey, codcon, aFun, t));
        }
        return params;
    }
    
    /**
     * Posts to EmulatorService under the session's provider and decodes the reply with the session
     * charset; it returns an empty string when no stream comes back. It also records on the
     * session whether the provider URL uses https.
     */
    private static String getEmulatorServiceResponse(Map<String, String> params, LoocupSession ls) throws IOException {

        String site = ls.getTelbetixProvider() + "/EmulatorService";
        URL vURL = new URL(site);
        ls.setHttps("https".equalsIgnoreCase(vURL.getProtocol()));
        String xml = "";
        try (InputStream is = invokePost(vURL, params, ls.getHTTPSSelfSigned(), ls.getHashKey())) {
            if (is != null) {
                try (Reader r = new InputStreamReader(is, ls.getCharset())) {
                    xml = readAll(r);
                }
            }
        }

        return xml;
    }

    /**
     * Builds the login form in a fixed order. enc is added only when non-blank, and authmode and
     * initenv only when non-empty. authMode and initenv must not be null, which is why invokeLogin
     * passes empty strings for the cases where they are absent.
     */
    static Map<String, String> getLoginParams(String system, String user, String password, String envCode, String device, String telbetixEncoding, String authMode, String initenv) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("usr", user);
        params.put("pwd", password);
        params.put("device", device);
        params.put("env", envCode);
        params.put("server", system);
        if (telbetixEncoding != null && !telbetixEncoding.trim().isEmpty()) {
            params.put("enc", telbetixEncoding);
        }
        if (!authMode.isEmpty()) {
            params.put("authmode", authMode);
        }
        if (!initenv.isEmpty()){
            params.put("initenv", initenv);
        }
        return params;
    }

    /**
     * GET-style login URL. User, device, password, environment and system are URL-encoded with
     * UTF-8, and enc is appended only when non-blank.
     */
    public static String getLoginUrl(String host, String system, String user, String password, String envCode, String device, String telbetixEncoding) throws UnsupportedEncodingException {
        String url = host + "/AuthenticateService?usr=" + URLEncoder.encode(user, CHARSET)
                + "&device=" + URLEncoder.encode(device, CHARSET)
                + "&pwd=" + URLEncoder.encode(password, CHARSET)
                + "&env=" + URLEncoder.encode(envCode, CHARSET)
                + "&server=" + URLEncoder.encode(system, CHARSET);
        if (telbetixEncoding != null && !telbetixEncoding.trim().isEmpty()) {
            return url + "&enc=" + telbetixEncoding;
        }
        return url;
    }

    /**
     * Logout URL with codcon and a fresh GMT timestamp. When a hash key is known, a hash of codcon
     * then the timestamp is added; otherwise no hash parameter appears.
     */
    public static String getLogoutUrl(String host, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String t = time();
        return host + "/DisconnectService?codcon=" + URLEncoder.encode(codcon, CHARSET) + "&timestamp=" + URLEncoder.encode(t, CHARSET)
                + (hashKey != null ? "&hash=" + URLEncoder.encode(generateHash(hashKey, codcon, t), CHARSET) : "");
    }

    /**
     * Posts a resource request with a fixed 3000 ms timeout instead of the configured one. For
     * protocol v2 it returns null without sending any request, so callers must handle a null
     * stream.
     */
    public static InputStream getRemoteResource(String aHost, String aPath, String codcon, Boolean HTTPSSelfSigned, String hashKey, String protocol) throws IOException, NoSuchAlgorithmException {
        if("v2".equals(protocol)){
            return null;
        }
        String site = aHost + "/ResourceService";
        URL vURL = new URL(site);
        Map<String, String> params = getResourceParams(aPath, codcon, hashKey);
        return invokePost(vURL, params, HTTPSSelfSigned, hashKey, 3000);
    }

    /**
     * Fields for ResourceService in a fixed order: path, codcon, sec, timestamp and, when a hash
     * key is known, a hash of codcon, path and timestamp in that order.
     */
    private static Map<String, String> getResourceParams(String aPath, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("p", aPath);
        params.put("codcon", codcon);
        params.put("sec", "RESOURCE_SERVICE_SECRET_PLACEHOLDER");
        String t = time();
        params.put("timestamp", t);
        if (hashKey != null) {
            params.put("hash", generateHash(hashKey, codcon, aPath, t));
        }
        return params;
    }

    /**
     * Uses the same parameters as the POST form, rendered as a query string for a GET link. Keys
     * and values are URL-encoded in map order, and String.valueOf turns a null value into the text
     * null.
     */
    public static String getResourceUrl(String aHost, String aPath, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Map<String, String> params = getResourceParams(aPath, codcon, hashKey);
        StringBuilder url = new StringBuilder(aHost + "/ResourceService?");
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The post-increment puts the ampersand before every entry but the first.
            if (i++ != 0) {
                url.append('&');
            }
            url.append(URLEncoder.encode(param.getKey(), CHARSET));
            url.append('=');
            url.append(URLEncoder.encode(String.valueOf(param.getValue()), CHARSET));
        }
        return url.toString();
    }

    /**
     * Returns the SHA-1 digest as lowercase hex: 40 characters for the 20 digest bytes.
     */
    static String getSha1(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] thedigest = md.digest(string.getBytes(CHARSET));
        StringBuilder hexString = new StringBuilder();
        for (byte element : thedigest) {
            // Masking with 0xff turns negative bytes into 0..255, so byte -1 becomes ff rather
            // than a sign-extended ffffffff.
            String hex = Integer.toHexString(0xff & element);
            // Single-digit values get a leading zero, so byte 10 gives 0a and the hex string keeps
            // two characters per byte.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Instance of the Event class, which fires CDI events
     */
    private static Event<TelbetixProviderFUNCalled> getTelbetixProviderCallEvent() {
        // Resolved once on first use. The raw type of the literal is Event, so the bean lookup is
        // by Event with no qualifiers.
        if (null == telbetixProviderCallEvent) {
            synchronized (LOCK) {
                if (null == telbetixProviderCallEvent) {
                    telbetixProviderCallEvent = createInstance(new TypeLiteral<Event<TelbetixProviderFUNCalled>>() {
                        private static final long serialVersionUID = 1L;
                    }.getRawType());
                }
            }
        }
        return telbetixProviderCallEvent;
    }

    /**
     * Uses the same lazy, locked resolution as getTelbetixProviderCallEvent, for the
     * invalid-session event.
     */
    static Event<InvalidProviderSession> getInvalidProviderSessionEvent() {
        if (null == invalidProviderSessionEvent) {
            synchronized (LOCK) {
                if (null == invalidProviderSessionEvent) {
                    invalidProviderSessionEvent = createInstance(new TypeLiteral<Event<InvalidProviderSession>>() {
                        private static final long serialVersionUID = 1L;
                    }.getRawType());
                }
            }
        }
        return invalidProviderSessionEvent;
    }

    /**
     * Resolves the timeout in milliseconds once, by asking CDI for an Integer bean qualified with
     * TelbetixProviderTimeoutAnnotationLiteral. Any failure, including no matching bean, is logged
     * as a warning, and the value falls back to 300000 ms.
     */
    private static Integer getTimeout() {
        if (null == timeout) {
            synchronized (LOCK) {
                if (null == timeout) {
                    try {
                        timeout = createInstance(Integer.class, new TelbetixProviderTimeoutAnnotationLiteral());
                    } catch (Exception e) {
                        LOGGER.warning(e.getMessage());
                    }
                    // This check also covers a lookup that succeeded but produced null, not only
                    // one that failed.
                    if (null == timeout) {
                        LOGGER.info("No timeout specified: using default " + DEFAULT_TIMEOUT);
                        timeout = DEFAULT_TIMEOUT;
                    }
                }
            }
        }
        return timeout;
    }

    /**
     * Parameters for XMLService and the v2 fun endpoint: fun, codcon, timestamp and, with a hash
     * key, a hash of codcon, fun and timestamp.
     */
    private static Map<String, String> getXMLParams(String aFun, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fun", aFun);
        params.put("codcon", codcon);
        String t = time();
        params.put("timestamp", t);
        if (hashKey != null) {
            params.put("hash", generateHash(hashKey, codcon, aFun, t));
        }
        return params;
    }

    /**
     * Query-string form of getXMLParams, for a GET link to XMLService.
     */
    public static String getXMLUrl(String aHost, String aFun, String codcon, String hashKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        Map<String, String> params = getXMLParams(aFun, codcon, hashKey);
        StringBuilder url = new StringBuilder(aHost + "/XMLService?");
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (i++ != 0) {
                url.append('&');
            }
            url.append(URLEncoder.encode(param.getKey(), CHARSET));
            url.append('=');
            url.append(URLEncoder.encode(String.valueOf(param.getValue()), CHARSET));
        }
        return url.toString();
    }

    /**
     * Overload with an explicit timeout and no session, used by the 3000 ms resource request.
     */
    private static InputStream invoke(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String method, String hashKey, boolean streamMessage, Integer timeout) throws IOException {
        return invoke(vURL, params, HTTPSSelfSigned, method, hashKey, streamMessage, null, timeout);
    }

    /**
     * Overload with the configured timeout and no session, so a returned Authorization header
     * never updates any session.
     */
    private static InputStream invoke(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String method, String hashKey, boolean streamMessage) throws IOException {
        return invoke(vURL, params, HTTPSSelfSigned, method, hashKey, streamMessage, null, getTimeout());
    }

    /**
     * Core request. It opens the connection, applies the timeouts and optional self-signed TLS,
     * sends the form for POST, and maps status codes above 399 to exceptions. It then fires the
     * FUN-called event and returns the response body stream, which the caller must close. The
     * response can switch a session to protocol v2 only when one is passed in.
     */
    private static InputStream invoke(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String method, String hashKey, boolean streamMessage, LoocupSession loocupSession, Integer timeout) throws IOException {

        // The password is kept out of the log
        Map<String, String> loggedParams = params == null ? null : new LinkedHashMap<>(params);
        if (loggedParams != null) {
            loggedParams.remove("pwd");
        }
        LOGGER.fine("Invoking request with params: "+loggedParams);
        
        InputStream is = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) vURL.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);

            // Self-signed handling applies only to https URLs; for http the flag is ignored. It
            // installs the shared context from the static initializer and a host name verifier
            // that returns true.
            if ("https".equalsIgnoreCase(vURL.getProtocol()) && HTTPSSelfSigned) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) conn).setHostnameVerifier((s, sslSession) -> true);
            }

            // The connection code also travels as the Authorization header, which is all the
            // DELETE logout sends besides the URL.
            if (params != null && params.containsKey("codcon")) {
                conn.setRequestProperty("Authorization", params.get("codcon"));
            }

            if ("POST".equals(method)) {
                // The body is built before the headers so that Content-Length can be set from its
                // exact byte count.
                byte[] postDataBytes = toBytesPOSTUrlEncodedData(params); 
                conn.setRequestProperty("Accept-Charset", CHARSET);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
                conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
                conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                conn.setDoOutput(true);

                // The body must be written before getResponseCode, because that call is what sends
                // the request.
                try (OutputStream output = conn.getOutputStream()) {
                    output.write(postDataBytes);
                }
            }

            if ("GET".equals(method)) {
                conn.setUseCaches(false);
            }

            // Any status of 400 or more is an error: 403 becomes ProviderException, and every
            // other code a RuntimeException. The message is the error body when streamMessage is
            // set and a body exists, otherwise the status text; login passes false.
            if (conn.getResponseCode() > 399) {

                LOGGER.log(Level.SEVERE, "{0}: {1}", new Object[]{conn.getResponseCode(), conn.getResponseMessage()});
                String error;
                if (streamMessage && null != conn.getErrorStream()) {
                    try (Reader r = new InputStreamReader(conn.getErrorStream(), CHARSET)) {
                        error = readAll(r);
                    }
                } else {
                    error = conn.getResponseMessage();
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new ProviderException(error);
                } else {
                    throw new RuntimeException(error);
                }
            }

            // Reached only for successful responses. fireFunCalled also needs a fun entry, so
            // logout and resource calls fire nothing.
            if (params != null && null != params.get("codcon")) {
                //Fire event with information on the FUN called
                fireFunCalled(vURL, params, HTTPSSelfSigned, hashKey);
            }
            // A non-empty Authorization response header switches the passed session to protocol v2
            // and makes the header value its new session code. Later calls then choose the v2
            // endpoints and verbs.
            String authorization = conn.getHeaderField("Authorization");
            if (null != loocupSession && null != authorization && !authorization.isEmpty()) {
                loocupSession.setProtocol("v2");
                loocupSession.setSessionCode(authorization);
            }
            is = conn.getInputStream();
        } catch (SocketTimeoutException ste) {
            // throwSocketTimeout always throws, so this method never returns normally after a
            // timeout.
            throwSocketTimeout(ste, params);
        }
        return is;
    }

    /**
     * Posts a command to CommandService with a timestamp and, when a hash key exists, a checksum.
     */
    static InputStream invokeCommandFun(String aHost, String aFun, String codcon, Boolean HTTPSSelfSigned, String hashKey) throws IOException, NoSuchAlgorithmException {
        String site = aHost + "/CommandService";
        URL vURL = new URL(site);
        Map<String, String> params = getCommandParams(aFun, codcon, hashKey);
        return invokePost(vURL, params, HTTPSSelfSigned, hashKey);
    }

    /**
     * GET without a session; the returned stream is the response body, and the caller closes it.
     */
    public static InputStream invokeGet(URL vURL, Boolean HTTPSSelfSigned) throws IOException {
        return invokeGet(vURL, HTTPSSelfSigned, null);
    }
    
    /**
     * GET with no form parameters, so it sends no Authorization header and fires no FUN event. A
     * session, when passed, can still be switched to v2 by the response.
     */
    public static InputStream invokeGet(URL vURL, Boolean HTTPSSelfSigned, LoocupSession ls) throws IOException {
        return invoke(vURL, null, HTTPSSelfSigned, "GET", null, true, ls, getTimeout());
    }
    
    /**
     * DELETE whose only parameter is the session code, which invoke sends as the Authorization
     * header; no body is written for DELETE.
     */
    public static InputStream invokeDelete(URL vURL, Boolean HTTPSSelfSigned, LoocupSession ls) throws IOException {
        
        Map<String, String> params = new HashMap<>();
        
        params.put("codcon", ls.getSessionCode());
        
        return invoke(vURL, params, HTTPSSelfSigned, "DELETE", null, true, ls, getTimeout());
    }

    /**
     * Fetches the session metadata by running the fixed FUN string through invokeXMLFun with the
     * session's device and protocol.
     */
    private static InputStream invokeGetMetadata(LoocupSession ls) throws IOException, NoSuchAlgorithmException {
        return invokeXMLFun(ls.getTelbetixProvider(), "F(INT;JA_00_00;XML.INI)", ls.getSessionCode(), ls.getHTTPSSelfSigned(), ls.getHashKey(), ls.getDevice().name(), ls.getProtocol());
    }

    /**
     * Posts credentials to AuthenticateService. Single sign-on sessions send authmode WINSSO and
     * master connections send initenv NO; otherwise those fields are left out. The session is
     * passed along, so a v2 Authorization header in the reply updates it.
     */
    private static InputStream invokeLogin(LoocupSession ls, String password) throws IOException {
        URL vURL = new URL(ls.getTelbetixProvider() + "/AuthenticateService");
        ls.setHttps("https".equalsIgnoreCase(vURL.getProtocol()));
        Map<String, String> params = getLoginParams(ls.getAs400(), ls.getUserAS400(), password, ls.getEnvAS400(), ls.getDevice().name(), ls.getTelbetixEncoding() != null ? ls.getTelbetixEncoding() : "", ls.isUseGSS() ? "WINSSO" : "", ls.isMasterConnection() ? "NO" : "");
        return invoke(vURL, params, ls.getHTTPSSelfSigned(), "POST", ls.getHashKey(), false, ls, getTimeout());
    }

    /**
     * Logs out by URL. v2 sessions send a DELETE with the session code as a header; others send a
     * plain GET of the signed URL.
     */
    private static InputStream invokeLogout(LoocupSession ls) throws IOException, NoSuchAlgorithmException {
        String site = getLogoutUrl(ls.getTelbetixProvider(), ls.getSessionCode(), ls.getHashKey());
        URL vURL = new URL(site);
        ls.setHttps("https".equalsIgnoreCase(vURL.getProtocol()));
        
        LOGGER.info("Calling logout for session: "+ls.getSessionCode());

        InputStream is;
        if("v2".equals(ls.getProtocol())){
            is = invokeDelete(vURL, ls.getHTTPSSelfSigned(), ls);
        } else {
            is = invokeGet(vURL, ls.getHTTPSSelfSigned());
        }

        return is;
    }

    /**
     * POST with the configured timeout; when the server sends an error body, it becomes the
     * exception message.
     */
    private static InputStream invokePost(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String hashKey) throws IOException {
        return invoke(vURL, params, HTTPSSelfSigned, "POST", hashKey, true);
    }

    private static InputStream invokePost(URL vURL, Map<String, String> params, Boolean HTTPSSelfSigned, String hashKey, Integer timeout) throws IOException {
        return invoke(vURL, params, HTTPSSelfSigned, "POST", hashKey, true, timeout);
    }

    /**
     * Parses the FUN text, appends a DV clause with the device to its setup, and posts it to /fun
     * for v2 or to /XMLService otherwise.
     */
    static InputStream invokeXMLFun(String url, String aFun, String codcon, Boolean HTTPSSelfSigned, String hashKey, String device, String protocol) throws IOException, NoSuchAlgorithmException {
        FUN fun = new FUNParser().parse(aFun);
        fun.setSetupSetup(fun.getSetupSetup() + " DV(" + device + ")");
        String site;
        if("v2".equals(protocol)){
            site = url + "/fun";
        } else {
            site = url + "/XMLService";
        }
        URL vURL = new URL(site);
        return invokeXMLFun(vURL, fun.toString(), codcon, HTTPSSelfSigned, hashKey);
    }
    
    /**
     * Same as the string variant, except the passed FUN is changed in place, so calling twice with
     * one object appends DV twice.
     */
    static InputStream invokeXMLFun(String url, FUN fun, String codcon, Boolean HTTPSSelfSigned, String hashKey, String device, String protocol) throws IOException, NoSuchAlgorithmException {
        fun.setSetupSetup(fun.getSetupSetup() + " DV(" + device + ")");
        String site;
        if("v2".equals(protocol)){
            site = url + "/fun";
        } else {
            site = url + "/XMLService";
        }
        URL vURL = new URL(site);
        return invokeXMLFun(vURL, fun, codcon, HTTPSSelfSigned, hashKey);
    }

    /**
     * The refresh code, when not empty, is sent in place of the connection code.
     */
    static InputStream invokeXMLFun(String url, FUN fun, String connectionCode, Boolean HTTPSSelfSigned, String hashKey, String device, String protocol, String refreshCode) throws IOException, NoSuchAlgorithmException {
        return invokeXMLFun(url, fun, sessionCode(connectionCode, refreshCode), HTTPSSelfSigned, hashKey, device, protocol);
    }

    static InputStream invokeXMLFun(URL vURL, String aFun, String connectionCode, Boolean HTTPSSelfSigned, String hashKey, String refreshCode) throws IOException, NoSuchAlgorithmException {
        return invokeXMLFun(vURL, aFun, sessionCode(connectionCode, refreshCode), HTTPSSelfSigned, hashKey);
    }

    /**
     * A null or empty refresh code leaves the connection code in use; any other value replaces it.
     */
    private static String sessionCode(String connectionCode, String refreshCode) {
        return null == refreshCode || refreshCode.isEmpty() ? connectionCode : refreshCode;
    }

    /**
     * Posts the FUN text with a timestamp and optional hash; the URL alone decides between the v2
     * endpoint and the older one.
     */
    static InputStream invokeXMLFun(URL vURL, String aFun, String codcon, Boolean HTTPSSelfSigned, String hashKey) throws IOException, NoSuchAlgorithmException {
        Map<String, String> params = getXMLParams(aFun, codcon, hashKey);
        return invokePost(vURL, params, HTTPSSelfSigned, hashKey);
    }
    
    /**
     * FUN object variant. The object is rendered with toString before hashing, so the hash covers
     * exactly the text that is sent.
     */
    static InputStream invokeXMLFun(URL vURL, FUN fun, String codcon, Boolean HTTPSSelfSigned, String hashKey) throws IOException, NoSuchAlgorithmException {
        Map<String, String> params = getXMLParams(fun.toString(), codcon, hashKey);
        return invokePost(vURL, params, HTTPSSelfSigned, hashKey);
    }
    
    private static boolean isExitStatusOK(String xml) {

        // Exact substring test: only the self-closing element with exactly this attribute text,
        // with no extra spaces, counts as success.
        return xml.contains("<Esito Stato=\"OK\"/>");

    }

    /**
     * Logs in and fills the session. The protocol check comes after the request because invoke may
     * already have switched the session to v2 from the response header.
     */
    public static void login(LoocupSession ls, String password) throws IOException, NoSuchAlgorithmException {
        
        
        
        try (InputStream is = invokeLogin(ls, password)) {
            if (is != null) {
                // The login reply is decoded as UTF-8, since the session charset is only known
                // after this reply has been read.
                try (Reader r = new InputStreamReader(is, CHARSET)) {
                    String xml = readAll(r);
                    
                    String[] params = TelbetixProviderCall.extractLoginParams(xml);
                    // A v2 reply is stored directly as metadata and the charset is fixed to UTF-8;
                    // no second request is made.
                    if ("v2".equals(ls.getProtocol())) {
                        ls.setMetadata(xml);
                        ls.setCharset("UTF-8");

                    } else {
                        // A missing session code or encoding means the login failed; the whole
                        // reply becomes the exception message.
                        if (null == params[0] || null == params[3]) {
                            throw new ProviderException(xml);
                        }
                        ls.setLogin_xml(xml);
                        ls.setSessionCode(params[0]);
                        ls.setHashKey(params[1]);
                        ls.setServerTime(params[2]);
                        // The charset name is upper-cased, so utf-8 becomes UTF-8, and is then
                        // used to decode the metadata and later replies.
                        ls.setCharset(params[3].toUpperCase());
                        ls.setMappedAS400User(params[4]);
                        // The metadata call needs the session code and hash key set just above, so
                        // it must come after them.
                        try (InputStream metadataStream = invokeGetMetadata(ls)) {
                            try (Reader metadataReader = new InputStreamReader(metadataStream, ls.getCharset())) {
                                ls.setMetadata(readAll(metadataReader));
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns true only when the reply contains the OK status. I/O failures are logged and give
     * false, while status errors from invoke still propagate as unchecked exceptions.
     */
    public static boolean logout(LoocupSession loocupSession) throws NoSuchAlgorithmException {
        InputStream is = null;
        try {
            TelbetixProviderFUNCalled telbetixProviderFUNCalled = new TelbetixProviderFUNCalled();
            telbetixProviderFUNCalled.setConnectionCode(loocupSession.getSessionCode());
            telbetixProviderFUNCalled.setLogout(true);
            // The logout event is fired before the request, so listeners hear of it even if the
            // request then fails.
            getTelbetixProviderCallEvent().fire(telbetixProviderFUNCalled);
            is = invokeLogout(loocupSession);
            String xml = "";
            if (is != null) {
                Reader r = null;
                try {
                    r = new InputStreamReader(is, loocupSession.getCharset());
                    xml = readAll(r);
                    if (isExitStatusOK(xml)) {
                        return true;
                    }
                } finally {
                    if (null != r) {
                        r.close();
                    }
                }

            }
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace(); // NOSONAR Log error
                }
            }
        }
        return false;
    }

    /**
     * Sends a multipart POST: each property as a text field, then the stream as the file part,
     * then the closing boundary. Only status 200 returns the body stream; any other code throws
     * with the status and its message.
     */
    private static InputStream postEncodedParameters(String aSite, Properties params, InputStream inputStream, String fileName, Boolean HTTPSSelfSigned) throws IOException {
        InputStream is = null;
        try {
            // The boundary wraps the current millisecond count in === on each side; it must not
            // appear anywhere inside the content.
            String boundary = "===" + System.currentTimeMillis() + "===";
            String charset = TelbetixProviderCall.CHARSET;
            URL url = new URL(aSite);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setConnectTimeout(getTimeout());
            httpConn.setReadTimeout(getTimeout());
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Accept", "*/*");
            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            if (url.getProtocol().toLowerCase().equals("https") && HTTPSSelfSigned) {
                ((HttpsURLConnection) httpConn).setSSLSocketFactory(sslContext.getSocketFactory());
                ((HttpsURLConnection) httpConn).setHostnameVerifier((s, sslSession) -> true);
            }
            try (OutputStream outputStream = httpConn.getOutputStream();
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true)) {
                // Properties is a Hashtable, so the fields follow whatever order its key
                // enumeration yields, not the order they were put in.
                Enumeration<Object> keys = params.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    addFormField(writer, boundary, charset, key, params.getProperty(key));
                }
                addInputSreamPart(writer, outputStream, boundary, inputStream, fileName);
                writer.append(CR_LF).flush();
                // The closing boundary is the boundary with -- before it and -- after it.
                writer.append("--" + boundary + "--").append(CR_LF);
                // Closing the writer finishes the request body before getResponseCode sends it and
                // reads the reply.
                writer.close();
                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = httpConn.getInputStream();
                } else {
                    throw new RuntimeException(httpConn.getResponseCode() + " " + httpConn.getResponseMessage());
                }
            }
        } catch (SocketTimeoutException ste) {
            throwSocketTimeout(ste, params);
        }
        return is;
    }

    /**
     * Uploads a file to UploadService into the folder fsdest. The destination is fsdest plus a
     * backslash and the name, so fsdest C:\docs with name a.txt gives C:\docs\a.txt. The hash
     * covers codcon, the unencoded destination and the timestamp, and I/O failures become a
     * RuntimeException.
     */
    public static InputStream putResourceHTTP(String fileName, InputStream inputStream, String fsdest, LoocupSession ls) throws NoSuchAlgorithmException {
        String telbetixProvider = ls.getTelbetixProvider();
        String sessionCode = ls.getSessionCode();
        String hashKey = ls.getHashKey();
        try {
            String url = telbetixProvider + "/UploadService";
            fsdest = fsdest + "\\" + fileName;
            Properties p = new Properties();
            // The destination is URL-encoded inside this field value, and the encoded form is also
            // passed as the part's file name.
            p.put("WTX_FSDEST", URLEncoder.encode(fsdest, CHARSET));
            p.put("WTX_OVERWRITE", "1");
            p.put("WTX_LASTMODIFIED", String.valueOf(System.currentTimeMillis()));
            p.put("WTX_DESTYPE", "FILE");
            p.put("CODCON", sessionCode);
            String t = time();
            p.put("TIMESTAMP", t);
            p.put("HASH", generateHash(hashKey, sessionCode, fsdest, t));
            return postEncodedParameters(url, p, inputStream, URLEncoder.encode(fsdest, CHARSET), ls.getHTTPSSelfSigned());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads characters until end of stream and then closes the reader, so callers cannot reuse it
     * afterwards.
     */
    static String readAll(Reader input) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int charsRead;
        while ((charsRead = input.read(buffer)) >= 0) {
            sb.append(buffer, 0, charsRead);
        }
        input.close();
        return sb.toString();
    }

    /**
     * Logs the parameters and always throws. pwd is removed from the map passed in, not from a
     * copy, so the caller's map loses it as well.
     */
    private static void throwSocketTimeout(SocketTimeoutException ste, Map<?, ?> params) {
        if (params != null) {
            params.remove("pwd");
        }
        String msg = "TimeoutException occurred calling Telbetix Provider with parameter: " + params;
        LOGGER.severe(msg);
        ste.printStackTrace();
        throw new RuntimeException(msg);
    }

    private static final String GTF = "yyyyMMddHHmmss";

    /**
     * Returns the current time in GMT as 14 digits, from year through second. A new formatter per
     * call avoids sharing a SimpleDateFormat, which is not thread-safe.
     */
    private static String time() {
        SimpleDateFormat greenwichTimeFormat = new SimpleDateFormat(GTF);
        greenwichTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return greenwichTimeFormat.format(new Date());
    }

    /**
     * Encodes the map as application/x-www-form-urlencoded text in map order and returns its UTF-8
     * bytes. For example, fun=A B and codcon=1 give fun=A+B&codcon=1.
     */
    private static byte[] toBytesPOSTUrlEncodedData(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (postData.length() != 0) {
                postData.append('&');
            }
            postData.append(URLEncoder.encode(param.getKey(), CHARSET));
            postData.append('=');
            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), CHARSET));
        }
        return postData.toString().getBytes(CHARSET);
    }
    
    static {
        // Built once at class load. A failure makes class initialization fail with
        // InstantiationError, after which the class cannot be used at all.
        try {
            TelbetixProviderCall.sslContext = createSSLContext();
        } catch (Exception e) {
            e.printStackTrace(); // NOSONAR Log error
            throw new InstantiationError();
        }
    }

}
