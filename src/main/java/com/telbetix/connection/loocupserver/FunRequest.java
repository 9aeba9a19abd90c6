/*
 * Records one timed call: its fun text, start and end instants, and the returned XML, plus an
 * optional response media type. The IdFun and NumSes values are read lazily from the XML with
 * XPath and cached in fields. getSummary joins all of these into one line. Only start is set at
 * creation, so end and xml must be set before the duration, size, id or summary are asked for.
 */
package com.telbetix.connection.loocupserver;

import java.io.Serializable;
import java.io.StringReader;
import java.time.Duration;
import java.time.Instant;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class FunRequest implements Serializable {

    /**
     * Both paths take an attribute of a Service element directly under the root element, whatever
     * the root is named.
     */
    private static final String XPATH_IDFUN = "/*/Service/@IdFun";
    private static final String XPATH_NUMSES = "/*/Service/@NumSes";
    private static final long serialVersionUID = 1L;
    private String fun;
    private Instant start;
    private Instant end;
    private String xml;
    private String id;
    private String numSes;
    private ProviderProtocolHandler.ResponseMediaType responseMediaType;

    /**
     * A call just started: end and XML stay null.
     */
    public FunRequest(String fun, Instant start) {
        this(fun, start, null, null);
    }

    public FunRequest(String fun, Instant start, Instant end, String xml) {
        this.fun = fun;
        this.start = start;
        this.end = end;
        this.xml = xml;
    }

    public FunRequest(String fun, Instant start, Instant end, String xml, ProviderProtocolHandler.ResponseMediaType responseMediaType) {
        this(fun, start, end, xml);
        this.responseMediaType = responseMediaType;
    }

    public ProviderProtocolHandler.ResponseMediaType getResponseMediaType() {
        return responseMediaType;
    }
    
    public String getFun() {
        return fun;
    }

    /**
     * Each line break, with CRLF counted as one, becomes a space, then each "]]>" is split across
     * two CDATA sections, so "a]]>b" becomes "a]]]]><![CDATA[>b" and the text can sit inside a
     * CDATA block.
     */
    public String getPrettifiedFun() {
        return getFun() == null ? null : getFun().replaceAll("\\r\\n|\\r|\\n", " ").replaceAll("\\]\\]>", "]]]]><![CDATA[>");
    }    
    
    public void setFun(String fun) {
        this.fun = fun;
    }

    public Instant getStart() {
        return start;
    }

    public void setStart(Instant start) {
        this.start = start;
    }

    public Instant getEnd() {
        return end;
    }

    public void setEnd(Instant end) {
        this.end = end;
    }
    
    /**
     * Both start and end must be set, because Duration.between rejects null.
     */
    public Duration calculateDuration() {
        return Duration.between(getStart(), getEnd());
    }
    
    /**
     * Counts UTF-16 chars of the XML, not bytes; xml must be non-null.
     */
    public long calculateSize() {
        return getXml().length();
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getId() {
        // The first result is cached even when it is an empty string, so XML set later is not read
        // again; xml must be non-null here because of trim.
        if (id == null) {
            id = getAttributeByXPATH(getXml().trim(), getFun(), XPATH_IDFUN);
        }
        return id;
    }
    
    public String getNumSes() {
        if (numSes == null) {
            numSes = getAttributeByXPATH(getXml().trim(), getFun(), XPATH_NUMSES);
        }
        return numSes;
    }
    
    public static String getAttributeByXPATH(String funXml, String fun, String attribute ) {
        String result = "";
        // Null or empty input skips parsing and yields an empty string.
        if (funXml != null && !"".equals(funXml)) {
            InputSource inputXML = new InputSource(new StringReader(funXml));
            XPath xPath = XPathFactory.newInstance().newXPath();
            try {
                // A missing attribute evaluates to an empty string, and a failed evaluation leaves
                // result at its empty default.
                result = xPath.evaluate(attribute, inputXML);
            } catch (XPathExpressionException ex) {
                // Do nothing
            }
        }
        return result;
    }
    
    @Override
    public String toString() {
        return fun;
    }

    public String getSummary() {
        // Uses the duration and size, so start, end and xml must all be set, or this throws.
        return "fun: " + getPrettifiedFun() + ", numSes: " + getNumSes() + ", idFun: " + getId() + ", start: " + getStart() + ", end: " + getEnd() + ", duration: " + calculateDuration().toMillis() + ", xmlLength: " + calculateSize();
    }
    
}
