/*
 * Builds report components and fills them from a FUN call. Reload resolves the title and FUN
 * expressions, opens a connection for the FUN and transforms its result, then copies link or
 * document data, debug info and messages onto the component. A FileDownloaderEvent carrying the
 * component's data is fired after each transform. The connection is closed and messages are sent
 * even if the transform throws. Without a FUN, the data is taken from the stored link instead.
 */
package com.telbetix.comp.rep.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;

import it.zenviro.comp.rep.REP;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.transformer.rep.FUNToREPContent;
import it.zenviro.transformer.rep.TelbetixREP;
import it.zenviro.util.TelbetixID;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class REPDAOTelbetix extends AbstractComponentDAO<REP> implements REPDAO {

	private static final long serialVersionUID = 1L;
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	
	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	@Override
	public void applySetup(REP comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	@Override
	public REP buildComponent(String fun) {
		REP rep = new REP();
		// Each built component gets a fresh unique key; the FUN is stored unresolved and is
		// resolved only on reload.
		rep.setKey(TelbetixID.nextUUID());
		rep.setFun(fun);
		return rep;
	}

	private void loadREPContent(REP rep) {
		String fun = resolveExpression(rep, rep.getFun());
		rep.setTitle(resolveExpression(rep, rep.getOTitle()));
		if (null != fun && !fun.trim().isEmpty()) {
			FUNToREPContent funToREPContent = new FUNToREPContent();
			Connection conn = null;
			try {
				conn = getConnection(fun);
				funToREPContent.setConnection(conn);
				TelbetixREP telbetixREP = funToREPContent.transform(fun);
				// A link keeps the raw transformed value as the link, while data holds it after
				// expression resolution, so a later reload without a FUN can resolve the stored
				// link again.
				if (telbetixREP.isLink()) { // Link
					rep.setLink(telbetixREP.getData());
					rep.setData(resolveExpression(rep, telbetixREP.getData()));
				} else if (telbetixREP.isDocument()) {
					rep.setData(telbetixREP.getData());
				} else {
					//Used to reset attributes not yet resolved if fun is valued after first load
					rep.setData("");
				}
				rep.setDebugInfo(telbetixREP.getDebugInfo());
				rep.setMessages(telbetixREP.getMessages());
				FileDownloaderEvent fde = new FileDownloaderEvent();
				fde.setFileName(rep.getData());
				fileEvent.fire(fde);
			} finally {
				if (null != conn) {
					conn.close();
				}
				sendMessages(rep);
			}

		} else {
			rep.setData(resolveExpression(rep, rep.getLink()));
		}

	}


	@Override
	public void reload(REP component) {
		loadREPContent(component);
	}


}
