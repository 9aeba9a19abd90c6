package com.telbetix.webui;

import com.telbetix.annotation.Current;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.MessageEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.gui.BackEvent;
import com.telbetix.gui.ExitEvent;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.sico.fun.parser.FUNParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * The start: logs in, then reads lines as the page would act on them. A FUN is run and its
 * component shown; "back" goes back in the history; "quit", or the end of the input, logs out.
 * After each line it prints what the webup shows (with the sections and components it holds), and
 * the messages, links and downloads the provider's replies raised.
 */
@ApplicationScoped
public class Start {

	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSession;

	@Inject
	@Current
	private Instance<Webup> webup;

	@Inject
	private WebupDAO webupDAO;

	@Inject
	private FunPreExecutor funPreExecutor;

	@Inject
	private Event<BackEvent> backEvent;

	@Inject
	private Event<ExitEvent> exitEvent;

	/**
	 * Start is application scoped, so the observers below fill this same list while a line is
	 * being handled.
	 */
	private final List<String> raised = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		// The container closes only after run returns, that is after the exit event has been
		// fired.
		try (WeldContainer container = new Weld().initialize()) {
			container.select(Start.class).get().run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
		}
	}

	void onMessage(@Observes MessageEvent event) {
		// String.valueOf prints a null message as "null".
		raised.add(String.valueOf(event.getTelbetixMessage()));
	}

	void onOpenURL(@Observes OpenURLEvent event) {
		raised.add(event.toString());
	}

	void onDownload(@Observes FileDownloaderEvent event) {
		raised.add(event.toString());
	}

	public void run(BufferedReader in, PrintStream out) throws IOException {
		// Asking for the session code is what logs in, before any line is read.
		loocupSession.get().getSessionCode();
		// "quit" is matched after trimming. The end of the input also ends the loop, and both lead
		// to the exit event.
		for (String line = in.readLine(); null != line && !"quit".equals(line.trim()); line = in.readLine()) {
			// Cleared per line, so the printout shows only what this line raised.
			raised.clear();
			if ("back".equals(line.trim())) {
				backEvent.fire(new BackEvent());
			} else if (!line.trim().isEmpty() && funPreExecutor.preExecuteFun(new FUNParser().parse(line))) {
				Webup wu = webup.get();
				// The whole line, untrimmed, becomes the FUN.
				wu.setFun(line);
				webupDAO.load(wu);
			}
			print(out);
		}
		exitEvent.fire(new ExitEvent());
	}

	private void print(PrintStream out) {
		Webup wu = webup.get();
		// The dialog's component is shown only when the dialog is enabled and present.
		TelbetixUIComponent shown = wu.isDialogEnabled() && null != wu.getDialog() ? wu.getDialog().getComponent() : wu.getComponent();
		// The "[dialog]" mark depends only on isDialogEnabled.
		out.println((wu.isDialogEnabled() ? "[dialog] " : "") + shown + " " + shown.getTitle());
		// What a scheda or a dyn holds: sections and components, each on its own line.
		shown.descendantsStream().skip(1).forEach(c -> out.println("  " + c + (c instanceof TelbetixUIComponent ? " " + ((TelbetixUIComponent) c).getTitle() : "")));
		raised.forEach(out::println);
		out.flush();
	}
}
