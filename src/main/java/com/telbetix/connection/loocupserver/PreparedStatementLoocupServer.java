/*
 * Runs a FUN request against the provider through TelbetixProviderCall.invokeXMLFun, reads the
 * reply into a string, removes characters XML forbids and exposes the text through an
 * XMLEventReader. When the session enables XML caching, replies are shared in a static map keyed
 * by an MD5 hex of the FUN text with its first ID({...}) block removed, and a hit skips the
 * provider call. Every real provider call fires a FunRequest CDI event with its start and end
 * times and stores the reply as debug info. Construction runs init(), which sets the initialized
 * flag and fetches the Event from the BeanManager found in JNDI.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.TelbeTixException;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.event.Event;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.bind.DatatypeConverter;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreparedStatementLoocupServer extends StatementLoocupServer implements PreparedStatement {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreparedStatementLoocupServer.class);
    /**
     * The request to execute
     */
    private FUN fun;

    /**
     * The Initialized State
     */
    private boolean initialized = false;

    /**
     * Last reply text from a real provider call; cache hits leave it unchanged, and it is null
     * until the first call.
     */
    private String debugInfo;

    // Characters not allowed in XML
    private static final String XML_DENY_PATTERN = "[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]";

    @Override
    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }


    /**
     * init() runs here, so every instance is initialized and carries its Event, and construction
     * throws a RuntimeException when JNDI has no BeanManager.
     */
    PreparedStatementLoocupServer() {
        init();
    }


    /**
     * Delegating to this() first means init() completes before the connection is set.
     */
    PreparedStatementLoocupServer(ConnectionLoocupServer connection) {
        this();
        setConnection(connection);
    }


    /**
     * The shorter constructors leave fun null, and executing such an instance fails once fun is
     * used.
     */
    PreparedStatementLoocupServer(ConnectionLoocupServer connection, FUN fun) {
        this(connection);
        this.fun = fun;
    }


    /**
     * Executes the statement's own FUN, through the cache when enabled, and returns a reader over
     * the whole reply held in memory.
     */
    public XMLEventReader executeQuery() throws XMLStreamException {
        return createDocument(fun);

    }


    /**
     * The reply is read completely into a string before parsing starts, so the reader never
     * touches the provider stream.
     */
    @Override
    XMLEventReader createDocument(String funName) throws XMLStreamException, FactoryConfigurationError {
        String xmlAsString = executeToXMLString();
        StringReader stringReader = new StringReader(xmlAsString);
        return new TelbetixEventReader(stringReader);
    }


    XMLEventReader createDocument(FUN fun) throws XMLStreamException, FactoryConfigurationError {
        String xmlAsString = executeToXMLString();
        StringReader stringReader = new StringReader(xmlAsString);
        return new TelbetixEventReader(stringReader);
    }


    /**
     * Any argument gets an UnsupportedOperationException.
     */
    @Override
    public XMLEventReader executeQuery(String funz) throws FactoryConfigurationError {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    public String executeToXMLString() {
        String xml = null;
        // Returns null for an empty FUN text or when MD5 is unavailable, which sends control to
        // the direct call below.
        if(this.getConnection().getLoocupSession().isCacheXml()) {
            xml = cacheAndGetXML();
        }
        
        if (null == xml) {
            LOGGER.debug("Using non cached FUN {}", fun);
            xml = executeToXmlString(initialized, this.fun); 
        }
        return xml;
    }


    /**
     * Precondition: initialized must be true, else IllegalStateException; a refused connection
     * becomes ProviderException with the same message, and other I/O or hashing failures are
     * rethrown wrapped in RuntimeException.
     */
    private String executeToXmlString(boolean initialized, FUN fun) {
        if (!initialized) {
            throw new IllegalStateException("Object not initialized. Call method Init");
        }

        InputStream is = null;
        // Taken before the provider call so the event's time span covers both the request and the
        // reading of the reply.
        Instant start = Instant.now();
        try {

            is = TelbetixProviderCall.invokeXMLFun(getConnection().getLoocupSession().getTelbetixProvider(), fun, getConnection().getLoocupSession().getConnectionCode(), getConnection().getLoocupSession().getHTTPSSelfSigned(), getConnection().getLoocupSession().getHashKey(), getConnection().getLoocupSession().getDevice().name(), getConnection().getLoocupSession().getProtocol(), getConnection().getLoocupSession().getRefreshCode());

        } catch (ConnectException exc) {
            LOGGER.error(null, exc);
            throw new ProviderException(exc.getMessage());
        } catch (IOException | NoSuchAlgorithmException ex) {
            LOGGER.error(null, ex);
            throw new RuntimeException(ex);
        }
        // Stays empty when the provider returns no stream, and that empty string is still fired,
        // stored as debug info and returned; a reply that can't be read is an error.
        String xml = "";

        if (is != null) {
            // Decodes with the session's charset; try-with-resources closes the reader and so the
            // provider stream, also on failure.
            try (Reader r = new InputStreamReader(is, getConnection().getLoocupSession().getCharset())) {
                xml = readAll(r);
            } catch (UnsupportedEncodingException ex) {
                LOGGER.error(null, ex);
                throw new RuntimeException(ex);
            } catch (IOException e) {
                LOGGER.error(null, e);
                throw new RuntimeException(e);
            }
        }

        Event<FunRequest> event = getFunRequestEvent();
        // Fired after the reply is read, so observers see the text with forbidden characters
        // already removed.
        event.fire(new FunRequest(fun.toString(), start, Instant.now(), xml, getConnection().getLoocupSession().getProtocolMediaType()));

        setDebugInfo(xml);
        return xml;
    }


    public void executeUpdate() throws TelbeTixException {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    // -- Initialization --------------------------------------------------------
    public final void init() {
        initialized = true;
        // Protected and called from the constructor, so an override runs before the subclass's own
        // field initializers.
        setFunRequestEventFromBeanManager();
    }


    protected void setFunRequestEventFromBeanManager() {
        this.setFunRequestEvent(getFunRequestEventFromBeanManager());
    }


    /**
     * Reads 4096 chars at a time until read returns -1, e.g. 10000 chars take reads of 4096, 4096
     * and 1808, then closes the reader and removes forbidden characters.
     */
    private static String readAll(Reader input) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int charsRead;
        while ((charsRead = input.read(buffer)) >= 0) {
            sb.append(buffer, 0, charsRead);
        }
        input.close();
        return removeControlCharacters(sb.toString());
    }
    private Event<FunRequest> funRequestEvent;


    Event<FunRequest> getFunRequestEvent() {
        return funRequestEvent;
    }


    void setFunRequestEvent(Event<FunRequest> funRequestEvent) {
        this.funRequestEvent = funRequestEvent;
    }


    /**
     * Looks up the BeanManager at java:comp/BeanManager; on NamingException it prints the stack
     * trace and throws a RuntimeException with a fixed message.
     */
    public static BeanManager getBeanManager() {
        try {
            InitialContext initialContext = new InitialContext();
            return (BeanManager) initialContext.lookup("java:comp/BeanManager");
        } catch (NamingException e) {
            e.printStackTrace();
            throw new RuntimeException("Couldn't find BeanManager in JNDI");

        }
    }


    /**
     * Takes whichever Event bean the BeanManager's set yields first and returns a contextual
     * reference to it; with no Event bean, next() throws NoSuchElementException.
     */
    public static Event<FunRequest> getFunRequestEventFromBeanManager() {

        BeanManager bm = getBeanManager();

        Iterator<Bean<?>> iterator = bm.getBeans(Event.class).iterator();

        Bean<Event<FunRequest>> bean = (Bean<Event<FunRequest>>) iterator.next();

        CreationalContext<Event<FunRequest>> ctx = bm.createCreationalContext(bean);

        return (Event<FunRequest>) bm.getReference(bean, Event.class, ctx);
    }

    /**
     * Shared by every statement in the JVM, so concurrent, and never evicted.
     */
    private static final Map<String, String> cachedXML = new ConcurrentHashMap<>();


    /**
     * Builds the cache key from the FUN text without its first ID block; for "GET(X) ID({abc})
     * P(1)" the ID starts at 7, "})" lies 7 further, and the key text is "GET(X) " plus the rest
     * from index 16, " P(1)". FUNs differing only in that ID share one reply.
     */
    private String cacheAndGetXML() {
        String xml = null;
        
        String fun = this.fun.toString();

        // strip the index
        int startOf_ID = fun.indexOf("ID({");
        
        // An ID block at index 0 is left in place, since only a positive index is stripped.
        if (startOf_ID > 0) {
            String f = fun.substring(0, startOf_ID);
            int endOf_ID = fun.substring(startOf_ID).indexOf("})");
            fun = f + fun.substring(startOf_ID + endOf_ID + 2);
        }
        
        try {
            if (null != fun && !"".equals(fun)) {
            	String hashedFun = toHash(fun);

                if (null != hashedFun && !"".equals(hashedFun)) {
                    // Check and store are separate steps, so concurrent misses on one key can each
                    // call the provider; the last put stays.
                    if (!cachedXML.containsKey(hashedFun)) {
                        // The provider gets the full FUN, ID included; the first reply stored
                        // under the key then serves later FUNs with any ID.
                        xml = executeToXmlString(initialized, this.fun);
                        cachedXML.put(hashedFun, xml);
                        LOGGER.debug("Cached FUN {} as {} ", fun, hashedFun);
                    }
                    else {
                    	LOGGER.debug("Using cached FUN {} as {} ", fun, hashedFun);
                    }
                    
                    // Reading back from the map makes a miss and a hit return the same stored
                    // string.
                    xml = cachedXML.get(hashedFun);
                }
            }
            
        } catch (NoSuchAlgorithmException e) {
            // The method then returns null and the caller runs the FUN uncached.
            LOGGER.error("Unable to hash FUN {} to cache", fun);
        }
        
        return xml;
    }


    /**
     * Returns 32 uppercase hex characters for the 16-byte digest; the text is encoded with the
     * platform default charset, so keys depend on the JVM's setting.
     */
    private static String toHash(String s) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(s.getBytes());

        byte[] digest = md.digest();
        return DatatypeConverter.printHexBinary(digest).toUpperCase();
    }


    /**
     * Deletes every character matching XML_DENY_PATTERN, e.g. NUL or form feed, keeping tab, CR,
     * LF and the other XML character ranges.
     */
    public static String removeControlCharacters(String xml) {
        return xml.replaceAll(XML_DENY_PATTERN, "");
    }


}
