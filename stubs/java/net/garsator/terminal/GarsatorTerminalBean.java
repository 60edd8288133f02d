package net.garsator.terminal;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.garsator.controller.model.agent.GarsatorAgent;
import net.garsator.farmer.GarsatorFarmer;
import net.garsator.manage.api.terminal.InteractiveWrapper;
import net.garsator.manage.exception.GarsatorCommandException;

/**
 * Stand-in for the terminal library's command bean: prompts per domain and account, and the
 * console commands, run against the account's session of GarsatorFarmer.
 */
public final class GarsatorTerminalBean {

	private static final GarsatorTerminalBean INSTANCE = new GarsatorTerminalBean();

	private static final String ANSI_GREEN = "\u001B[1;32m";

	private static final String ANSI_RESET = "\u001B[0m";

	private final Map<String, String> prompts = new ConcurrentHashMap<>();

	public static GarsatorTerminalBean getInstance() {
		return INSTANCE;
	}

	public String getConsoleHeader(final boolean colored, final boolean withCommands) {
		final String header = "Garsator console" + (withCommands ? " - commands: agent, domain" : "");
		return colored ? ANSI_GREEN + header + ANSI_RESET : header;
	}

	public String getPrompt(final String domain, final String account) {
		return prompts.getOrDefault(domain + "/" + account, "> ");
	}

	public void setPrompt(final String domain, final String account, final String prompt) {
		prompts.put(domain + "/" + account, prompt);
	}

	/**
	 * agent: the selected agent's label and serial; domain: the selected tenant domain. A blank
	 * line gives no output; any other word throws.
	 */
	public String elaborateCommand(final String account, final String command, final boolean colored, final InteractiveWrapper interactiveWrapper)
			throws GarsatorCommandException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		final GarsatorFarmer.UserSession session = GarsatorFarmer.getInstance().getTerminalClientController().getUserSession(account);
		switch (command.trim()) {
		case "":
			return "";
		case "agent":
			final GarsatorAgent agent = session.getSelectedAgent();
			return agent.getLabel() + " - serial " + agent.getSerial();
		case "domain":
			return String.valueOf(session.getSelectedTenantDomain());
		default:
			throw new GarsatorCommandException("unknown command: " + command.trim());
		}
	}

	private GarsatorTerminalBean() {
	}

}
