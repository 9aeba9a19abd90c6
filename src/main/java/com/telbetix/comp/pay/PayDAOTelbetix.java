/*
 * Serves a payment component along two paths. Reload resolves the FUN, loads a table over a
 * connection, and copies title, data, setup, popups, variable assignments and messages onto the
 * Pay. notifyIPN takes a raw PayPal IPN query string and reads settings from the properties file
 * named by the paypalConf external resource. It asks PayPal to verify the message at ipn_url, and
 * only on success converts the message into FUN parameters. Those parameters fill the ipn_fun
 * template, which then runs on a fresh connection from the connection factory.
 */
package com.telbetix.comp.pay;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.event.MessageEvent;

import it.zenviro.comp.pay.Pay;
import it.zenviro.loocup.connector.ConnectionFactory;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.FUNUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class PayDAOTelbetix extends AbstractComponentDAO<Pay> implements PayDAO {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(PayDAOTelbetix.class.getName());
    
    /**
     * US locale is needed so English month abbreviations such as "Dec" parse.
     */
    private static final DateTimeFormatter PAYPAL_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss MMM dd, yyyy zzz", Locale.US);
    /**
     * Output is digits only, as year, month and day, for example "20141224"-style eight-digit
     * values.
     */
    private static final DateTimeFormatter TELBETIX_DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ITALY);

    /**
     * Property keys read from the PayPal configuration file.
     */
    private static final String IPN_URL = "ipn_url";
    private static final String IPN_FUN = "ipn_fun";

    @Inject
    private ConnectionFactory connectionFactory;

    @Inject
    @RootConfigPath
    private String rootConfigPath;

    @Inject
    @ExternalResources
    private Instance<Map<String, String>> externalResourcesInstance;

    @Inject
    private Event<MessageEvent> messageEvent;

    @Override
    public void reload(final Pay p) {
        loadPAY(p);
    }

    private void loadPAY(final Pay p) {
        final String fun = resolveExpression(p, p.getFun());
        final TelbetixTable table = loadTelbetixTable(fun);
        p.setTitle(resolveExpression(p, p.getOTitle()));
        p.setData(table);
        applySetup(p, table.getSetup());
        ComponentDAO.applyUIPopup(p, table.getUIPopup());
        if (table.getVariables() != null) {
            executeAssignments(p, table.getVariables());
        }
        final List<TelbeTixMessage> sml = table.getMessages();
        if (sml != null) {
            for (final TelbeTixMessage s : sml) {
                final MessageEvent me = new MessageEvent();
                me.setTelbetixMessage(s);
                messageEvent.fire(me);
            }
        }

    }

    private TelbetixTable loadTelbetixTable(final String fun) {
        final FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
        TelbetixTable table = null;
        Connection conn = null;
        try {
            conn = getConnection(fun);
            funToTable.setConnection(conn);
            table = funToTable.transform(fun);
        } catch (final ConversionException ce) {
            LOGGER.log(Level.SEVERE, ce.getMessage());
            throw ce;
        } finally {
            if (null != conn) {
                conn.close();
            }
        }
        return table;
    }

    private Path getPaypalConf() {
        return Paths.get(getExternalResourcesInstance().get().get("paypalConf"));
    }

    private Properties getPaypalProperties() throws IOException {
        final Properties properties = new Properties();
        // The properties file is read as US-ASCII, and the reader is closed by try-with-resources.
        try (Reader reader = Files.newBufferedReader(getPaypalConf(), StandardCharsets.US_ASCII)) {
            properties.load(reader);
        }
        return properties;
    }

    @Override
    public void notifyIPN(final String message) throws IOException {
        LOGGER.info("Paypal IPN message: " + message);
        final Properties properties = getPaypalProperties();
        // Messages that PayPal does not verify are dropped silently, and no FUN runs.
        if (PaypalUtils.verifyIPN(properties.getProperty(IPN_URL), message)) {
            // The ipn_fun template receives the converted message as its {0} argument.
            callIPNFun(MessageFormat.format(properties.getProperty(IPN_FUN), toTelbetixFormat(message)));
        }
    }

    /**
     * Split on '&' and '=' with limit -1, so empty pieces are kept. Each pair must contain '=',
     * otherwise ss[1] throws. Every pair becomes key(escaped decoded value) followed by a space,
     * concatenated in input order. A payment_date pair also adds telbetix_dtpag with its
     * eight-digit day.
     */
    static String toTelbetixFormat(final String message) {
        return Arrays.stream(message.split("&", -1)).map(s -> {
            final String[] ss = s.split("=", -1);
            final String decoded = decode(ss[1]);
            String v = ss[0] + "(" + FUNUtil.escape(decoded) + ") ";
            //"payment_date":"04:15:17 Dec 23, 2014 GMT"
            if("payment_date".equals(ss[0])) {
                v += " telbetix_dtpag(" + toTelbetixDateFormat(decoded) + ") ";
            }
            return v;
        }).reduce(String::concat).get();
    }

    /**
     * The parsed instant is moved to the server's default zone before the date is taken. So 23:30
     * GMT becomes the next calendar day on a server one hour ahead of GMT.
     */
    static String toTelbetixDateFormat(String d) {
        ZonedDateTime dateTime = ZonedDateTime.parse(d, PAYPAL_DATETIME_FORMATTER);
        return dateTime.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate().format(TELBETIX_DATETIME_FORMATTER);

    }

    /**
     * Decodes as UTF-8, and '+' becomes a space. If decoding throws, the raw input is returned.
     */
    private static String decode(final String s) {
        String decoded = s;
        try {
            decoded = URLDecoder.decode(decoded, StandardCharsets.UTF_8.name());
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * This uses a connection from the factory instead of one chosen by FUN. The XML result is
     * logged only at FINE level.
     */
    private void callIPNFun(final String fun) {
        LOGGER.info("Paypal calling IPN fun: " + fun);
        Connection connection = null;
        try {
            connection = getConnectionFactory().getConnection();
            final PreparedStatement ps = connection.prepareStatement(fun);
            LOGGER.fine(ps.executeToXMLString());
        } finally {
            if (null != connection) {
                connection.close();
            }
        }
    }

    Instance<Map<String, String>> getExternalResourcesInstance() {
        return externalResourcesInstance;
    }

    void setExternalResourcesInstance(final Instance<Map<String, String>> externalResourcesInstance) {
        this.externalResourcesInstance = externalResourcesInstance;
    }

    ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    void setConnectionFactory(final ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
}
