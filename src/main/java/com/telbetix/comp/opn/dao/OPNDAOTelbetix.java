/*
 * Handles an open component by resolving its FUN, parsing it, and acting on the first object it
 * contains. File-type objects fire a FileDownloaderEvent carrying the object's code as the file
 * name. Any other object fires an OpenURLEvent, typed as a map position when the parameter is POS,
 * or else by the URL's prefix. Nothing is stored on the component; the outcome leaves only through
 * the CDI events.
 */
package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;

import it.zenviro.comp.opn.OPN;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class OPNDAOTelbetix extends AbstractComponentDAO<OPN> implements OPNDAO {
    private static final long serialVersionUID = 1L;

    @Inject
    @CurrentSession
    private Instance<LoocupSession> loocupSessionInstance;

    @Inject
    private Event<OpenURLEvent> openEvent;

    @Inject
    private Event<FileDownloaderEvent> fileEvent;

    /**
     * Prefix matching is case-sensitive. "tel:0123" gives TEL, "mailto:x" gives MAIL, and anything
     * else gives LINK. A null URL leaves the type unchanged.
     */
    private static void checkURL(final OpenURLEvent event) {
        if (event.getUrl() != null) {
            if (event.getUrl().startsWith("tel")) {
                event.setType(OpenURLEvent.OpenType.TEL);
            } else if (event.getUrl().startsWith("mailto")) {
                event.setType(OpenURLEvent.OpenType.MAIL);
            } else {
                event.setType(OpenURLEvent.OpenType.LINK);
            }
        }
    }

    private static void configURLEvent(final OpenURLEvent event, final TelbetixObject obj) {
        // For POS, the code becomes a map parameter and no URL is set.
        if ("POS".equals(obj.getParametro())) {
            event.setType(OpenURLEvent.OpenType.MAP);
            event.getParams().add(obj.getCodice());
        } else {
            event.setUrl(obj.getCodice());
            checkURL(event);
        }
    }

    /**
     * Both fields are trimmed first. Tipo "J7" or "J9" counts as a file regardless of parameter,
     * and tipo "J1" with parameter "PATHFILE" matches through the concatenation. A null tipo is
     * never a file.
     */
    public static boolean isFile(final TelbetixObject obj) {
        if (obj.getTipo() == null) {
            return false;
        }
        final String tp = obj.getTipo().trim();
        final String pa = obj.getParametro() != null ? obj.getParametro().trim() : "";
        return "J7".equals(tp) || "J9".equals(tp) || ("J1PATHFILE").equals(tp + pa);
    }
    
    @Override
    public OPN buildComponent(String f){
        final OPN opn = new OPN();
        opn.setFun(f);
        return opn;
    }

    private Event<OpenURLEvent> getOpenEvent() {
        return openEvent;
    }

    private void loadOPNContent(final OPN opn) {
        final String fun = resolveExpression(opn, opn.getFun());
        final FUNParser parser = new FUNParser();
        final FUN f = parser.parse(fun);
        // Only index 0 is considered. When it is null, no event is fired.
        final TelbetixObject obj = f.getTelbetixObjs(0);
        if (obj != null) {
            if (isFile(obj)) {
                final FileDownloaderEvent fde = new FileDownloaderEvent();
                fde.setFileName(obj.getCodice());
                fileEvent.fire(fde);
            } else {
                final OpenURLEvent event = new OpenURLEvent();
                configURLEvent(event, obj);
                getOpenEvent().fire(event);
            }
        }
    }

    @Override
    protected void reload(OPN component) {
        loadOPNContent(component);
    }
}
