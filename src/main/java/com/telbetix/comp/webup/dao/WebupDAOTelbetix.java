/*
 * Loads Webup components through the TelbetixFacade and signals the view when the loaded component
 * is visual. Both a Refresh event and reload first resolve the component's FUN expression and hand
 * it to the facade. onRefresh only fires the view update. reload also parses the FUN for notify
 * ids and graphic mode, places the loaded component either on the Webup itself or in a dialog, and
 * pushes the matching history. update goes through the inherited load, and applySetup always
 * throws UnsupportedOperationException.
 */
package com.telbetix.comp.webup.dao;

import com.telbetix.annotation.Dialog;
import com.telbetix.annotation.Support;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.gui.Refresh;
import com.telbetix.webui.WebupDAO;

import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

public class WebupDAOTelbetix extends AbstractComponentDAO<Webup> implements WebupDAO{

	private static final long serialVersionUID = 1L;
	
	@Inject
	private TelbetixFacade telbetixFacade;

	/**
	 * Read through get() on each reload, so the flag's value at that moment decides whether
	 * dialogs may open.
	 */
	@Inject
	@Support
	@Dialog
	private Instance<Boolean> supportDialogInstance;
	
	@Override
	public void applySetup(Webup comp, Setup s) {
		throw new UnsupportedOperationException("Not implemented yet");

	}

	
	TelbetixFacade getTelbetixFacade() {
		return telbetixFacade;
	}

	Boolean getSupportDialog() {
		return supportDialogInstance.get();
	}

	Instance<Boolean> getSupportDialogInstance() {
		return supportDialogInstance;
	}

	public void onRefresh(@Observes @Refresh Webup webup) {
		String fun = resolveExpression(webup, webup.getFun());
		getTelbetixFacade().load(webup, fun).ifPresent(c -> { if (c.getComponentType().isVisual()) getViewUpdateEvent().fire(webup); } );
	}

	@Override
	protected void reload(Webup wu) {
		String fun = resolveExpression(wu, wu.getFun());
		FUN funparsed = new FUNParser().parse(fun);
		String mod = funparsed.getGraphicMode();
		getTelbetixFacade().load(wu, fun).ifPresent(c -> {
			if (c.getComponentType().isVisual()) {
				// Notify ids go to the dialog's component when a dialog is still set from the
				// previous load, because this check runs before the dialog decision below.
				if (funparsed.getNotify()!=null && funparsed.getNotify().isEmpty()==false) {
					String componentToNotify = funparsed.getNotify();
					if(null == wu.getDialog()){
						wu.getComponent().setIdsToNotifyOnClose(componentToNotify);
					} else {
						wu.getDialog().getComponent().setIdsToNotifyOnClose(componentToNotify);
					}
				}
				// Example: with dialog support on and mode DLG, the dialog is enabled and an
				// existing Dialog is reused. With support off, or any mode other than NFIR, DLG or
				// DLGR, any dialog is dropped and the component goes to the main view.
				if (!getSupportDialog() || (!"NFIR".equals(mod) && !"DLG".equals(mod) && !"DLGR".equals(mod))) {
					wu.setDialogEnabled(false);
					wu.setDialog(null);
				} else {
					wu.setDialogEnabled(true);
					if(wu.getDialog()==null)
						wu.setDialog(new it.zenviro.comp.gui.Dialog());
				}
				// The enabled flag set just above decides where the component and its history
				// entry go.
				if (!wu.isDialogEnabled()) {
					wu.setComponent(c);
					wu.pushHistory();
				} else {
					wu.getDialog().setComponent(c);
					wu.getDialog().pushDialogHistory();
				}

				getViewUpdateEvent().fire(wu);
				
			}
		});
	}

	void setTelbetixFacade(TelbetixFacade telbetixFacade) {
		this.telbetixFacade = telbetixFacade;
	}


	void setSupportDialogInstance(Instance<Boolean> supportDialogInstance) {
		this.supportDialogInstance = supportDialogInstance;
	}

	
	@Override
	public final void update(Webup component) {
		load(component);
	}

}
