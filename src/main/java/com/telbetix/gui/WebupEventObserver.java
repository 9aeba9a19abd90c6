package com.telbetix.gui;

import com.telbetix.annotation.Current;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;

import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

/**
 * What going back, closing the dialog and leaving do to the webup of the session.
 */
public class WebupEventObserver {

	private static final Logger LOGGER = Logger.getLogger(WebupEventObserver.class.getName());

	@Inject
	@Current
	private Instance<Webup> webupInstance;

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	private ComponentManager componentManager;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> updateDataEvent;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> updateViewEvent;

	/**
	 * Goes back in the open dialog's history, or else in the webup's.
	 */
	void onBack(@Observes BackEvent event) {
		Webup wu = webupInstance.get();
		// The dialog's history is used only when the dialog is enabled and present. Otherwise the
		// webup's own history is used.
		if (wu.isDialogEnabled() && null != wu.getDialog()) {
			wu.getDialog().backDialogHistory();
		} else {
			wu.backHistory();
		}
		// The view is redrawn in both cases.
		updateViewEvent.fire(wu);
	}

	/**
	 * Closes the dialog and updates the components named to be notified on its close.
	 */
	void onDialogClosed(@Observes DialogClosedEvent event) {
		Webup wu = webupInstance.get();
		// The ids are comma separated. Each one is trimmed, and ids that match no component are
		// skipped.
		String ids = wu.getIdsToNotofyOnClose();
		wu.setDialogEnabled(false);
		wu.setDialog(null);
		if (null != ids) {
			for (String id : ids.split(",")) {
				TelbetixUIComponent c = componentManager.getIdentifiableComponentByKey(wu.getComponent(), id.trim());
				if (null != c) {
					updateDataEvent.fire(c);
				}
			}
		}
		// The view is redrawn once, after every data update has been fired.
		updateViewEvent.fire(wu);
	}

	/**
	 * Ends the provider session.
	 */
	void onExit(@Observes ExitEvent event) throws NoSuchAlgorithmException {
		LoocupSession ls = loocupSessionInstance.get();
		// The logout reply is only logged. A NoSuchAlgorithmException reaches whoever fired the
		// event.
		LOGGER.log(Level.INFO, "Logout: {0}", TelbetixProviderCall.logout(ls));
	}
}
