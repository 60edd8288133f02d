package net.garsator.farmer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.garsator.controller.model.agent.GarsatorAgent;

/**
 * Stand-in for the agent farmer library: only the terminal sessions, one per account, made on
 * first use.
 */
public final class GarsatorFarmer {

	private static final GarsatorFarmer INSTANCE = new GarsatorFarmer();

	private final TerminalClientController terminalClientController = new TerminalClientController();

	public static GarsatorFarmer getInstance() {
		return INSTANCE;
	}

	public TerminalClientController getTerminalClientController() {
		return terminalClientController;
	}

	public static class TerminalClientController {

		private final Map<String, UserSession> sessions = new ConcurrentHashMap<>();

		public UserSession getUserSession(final String account) {
			return sessions.computeIfAbsent(account, newAccount -> new UserSession());
		}

	}

	/**
	 * What a console command of the account acts on.
	 */
	public static class UserSession {

		private GarsatorAgent selectedAgent;

		private String selectedTenantDomain;

		public GarsatorAgent getSelectedAgent() {
			return selectedAgent;
		}

		public void setSelectedAgent(final GarsatorAgent selectedAgent) {
			this.selectedAgent = selectedAgent;
		}

		public String getSelectedTenantDomain() {
			return selectedTenantDomain;
		}

		public void setSelectedTenantDomain(final String selectedTenantDomain) {
			this.selectedTenantDomain = selectedTenantDomain;
		}

	}

	private GarsatorFarmer() {
	}

}
