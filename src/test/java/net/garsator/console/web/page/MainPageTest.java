package net.garsator.console.web.page;

import static com.github.mvysny.kaributesting.v10.ContextMenuKt._clickItemWithCaption;
import static com.github.mvysny.kaributesting.v10.ElementUtilsKt._fireDomEvent;
import static com.github.mvysny.kaributesting.v10.GridKt._get;
import static com.github.mvysny.kaributesting.v10.GridKt._getFormattedRow;
import static com.github.mvysny.kaributesting.v10.GridKt._selectRow;
import static com.github.mvysny.kaributesting.v10.GridKt._size;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static com.github.mvysny.kaributesting.v10.NotificationsKt.expectNotifications;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.flowingcode.vaadin.addons.xterm.XTerm;
import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.internal.UIInternals;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.dom.DomEvent;

import elemental.json.Json;
import elemental.json.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;

import net.garsator.agent.StaticFields;
import net.garsator.client.rest.GarsatorManagementClient;
import net.garsator.console.web.GarsatorBackendService;
import net.garsator.controller.model.agent.GarsatorAgent;

/**
 * The main page as a signed-in person uses it, with the test plugins of TestPlugins registered.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class MainPageTest {

	private static final String EMAIL = "ada@example.org";

	private MainPage mainPage;

	@BeforeEach
	void signInAndOpenTheMainPage() {
		final DefaultOAuth2User user = new DefaultOAuth2User(AuthorityUtils.createAuthorityList("ROLE_USER"), Map.of("sub", EMAIL, "name", "Ada Lovelace", "email", EMAIL), "sub");
		SecurityContextHolder.getContext().setAuthentication(new OAuth2AuthenticationToken(user, user.getAuthorities(), "signin"));
		MockVaadin.setup(new Routes().autoDiscoverViews("net.garsator.console"));
		UI.getCurrent().navigate(MainPage.class);
		mainPage = _get(MainPage.class);
	}

	@AfterEach
	void signOut() {
		MockVaadin.tearDown();
		SecurityContextHolder.clearContext();
	}

	private static GarsatorManagementClient client() {
		return GarsatorBackendService.getInstance().getClient();
	}

	private Grid<GarsatorAgent> agentsGrid() {
		return _get(mainPage, Grid.class, spec -> spec.withId("agentsGrid"));
	}

	private List<String> gridSerials() {
		final Grid<GarsatorAgent> grid = agentsGrid();
		return IntStream.range(0, _size(grid)).mapToObj(row -> _get(grid, row).getSerial()).collect(Collectors.toList());
	}

	private void selectAgent(final String serial) {
		_selectRow(agentsGrid(), gridSerials().indexOf(serial));
	}

	private GarsatorAgent storedAgent(final String serial) {
		return client().listAgents("default", EMAIL).stream().filter(agent -> serial.equals(agent.getSerial())).findFirst().orElse(null);
	}

	private static String field(final Component root, final String label) {
		return _get(root, TextField.class, spec -> spec.withCaption(label)).getValue();
	}

	private static void type(final Component root, final String label, final String value) {
		_setValue(_get(root, TextField.class, spec -> spec.withCaption(label)), value);
	}

	/**
	 * What the terminal is told to write when the person types the line and Enter.
	 */
	private static String typeInConsole(final String line) {
		_get(Tabs.class).setSelectedIndex(1);
		final XTerm xterm = _get(XTerm.class);
		final UIInternals internals = UI.getCurrent().getInternals();
		internals.dumpPendingJavaScriptInvocations();
		final JsonObject data = Json.createObject();
		data.put("event.detail.line", line);
		_fireDomEvent(xterm.getElement(), new DomEvent(xterm.getElement(), "line", data));
		internals.getStateTree().runExecutionsBeforeClientResponse();
		return internals.dumpPendingJavaScriptInvocations().stream().flatMap(invocation -> invocation.getInvocation().getParameters().stream())
				.filter(String.class::isInstance).map(String.class::cast).collect(Collectors.joining());
	}

	@Test
	void mainPageShowsTheDemoAgentsAndTheSignedInUser() {
		final Grid<GarsatorAgent> grid = agentsGrid();
		final List<String> first = _getFormattedRow(grid, gridSerials().indexOf("1234"));
		assertEquals(List.of("default", "false", "new-agent-label", EMAIL, "1234"), List.of(first.get(0), first.get(2), first.get(3), first.get(4), first.get(5)));
		assertTrue(gridSerials().contains("5678"));
		final MenuItem users = _get(MenuBar.class).getItems().stream().filter(item -> "Users".equals(item.getText())).findFirst().get();
		final MenuItem signedIn = users.getSubMenu().getItems().get(0);
		assertEquals("Ada Lovelace [" + EMAIL + "]", signedIn.getText());
		assertFalse(signedIn.isEnabled());
	}

	@Test
	void allAgentsReloadsTheGrid() {
		client().createAgent("default", EMAIL, "4321", "added-elsewhere");
		assertFalse(gridSerials().contains("4321"));
		_clickItemWithCaption(_get(MenuBar.class), "All Agents");
		assertTrue(gridSerials().contains("4321"));
	}

	@Test
	void selectingAnAgentOpensItsDetailsAndCloseReloadsTheGrid() {
		selectAgent("5678");
		final Dialog dialog = _get(Dialog.class, spec -> spec.withId("dialog"));
		assertTrue(dialog.isOpened());
		assertEquals("new-agent-label2", field(dialog, "label"));
		assertEquals(EMAIL, field(dialog, "owner"));
		_get(dialog, Tab.class, spec -> spec.withPredicate(tab -> "Console".equals(tab.getLabel())));
		client().createAgent("default", EMAIL, "3579", "added-meanwhile");
		_click(_get(dialog, Button.class, spec -> spec.withCaption("Close")));
		assertFalse(dialog.isOpened());
		assertTrue(agentsGrid().isVisible());
		assertTrue(gridSerials().contains("3579"));
	}

	@Test
	void addCreatesTheAgentAndSendsItsPropertiesEvenWithABadDate() {
		selectAgent("5678");
		_click(_get(Button.class, spec -> spec.withCaption("Add")));
		final Dialog addition = _find(Dialog.class).stream().filter(dialog -> !"dialog".equals(dialog.getId().orElse(""))).findFirst().get();
		type(addition, "serial", "1357");
		type(addition, "label", "added-agent");
		_setValue(_get(addition, Select.class, spec -> spec.withCaption("faultBehaviour")), StaticFields.FaultBehaviour.STOP);
		type(addition, "preconfiguredSecret", "s3cret");
		type(addition, "reportedPropertiesMaxDelayMs", "500");
		type(addition, "reportedPropertiesMinDelayMs", "100");
		type(addition, "reportedPropertiesMessageSize", "42");
		type(addition, "groupAgent", "group-a");
		type(addition, "updateJavaJarUrl", "http://localhost/agent.jar");
		type(addition, "registerDate", "2026-12-31");
		type(addition, "updateDate", "31/12/2026");
		_click(_get(addition, Button.class, spec -> spec.withCaption("Save")));
		final GarsatorAgent stored = storedAgent("1357");
		expectNotifications("registerDate ERROR: not a valid date", "saving new agent", "Agent named added-agent - serial " + stored.getId() + " saved");
		assertEquals("added-agent", stored.getLabel());
		assertEquals(EMAIL, stored.getOwner().getUserName());
		assertEquals(StaticFields.FaultBehaviour.STOP, stored.getFaultBehaviour());
		assertEquals("s3cret", stored.getPreconfiguredSecret());
		assertEquals(List.of(500L, 100L, 42), List.of(stored.getReportedPropertiesMaxDelayMs(), stored.getReportedPropertiesMinDelayMs(), stored.getReportedPropertiesMessageSize()));
		assertEquals("group-a", stored.getGroupAgent());
		assertEquals("http://localhost/agent.jar", stored.getUpdateJavaJarUrl());

		_click(_get(Button.class, spec -> spec.withCaption("Add")));
		final Dialog plainAddition = _find(Dialog.class).stream().filter(dialog -> !"dialog".equals(dialog.getId().orElse("")) && dialog != addition).findFirst().get();
		type(plainAddition, "serial", "2468");
		type(plainAddition, "label", "only-named");
		type(plainAddition, "groupAgent", "group-b");
		_click(_get(plainAddition, Button.class, spec -> spec.withCaption("Save")));
		assertEquals("group-b", storedAgent("2468").getGroupAgent());
	}

	@Test
	void saveSendsTheAgentsProperties() {
		final GarsatorAgent agent = client().createAgent("default", EMAIL, "8642", "to-save");
		client().setGroupAgent("default", EMAIL, agent.getId(), "group-a");
		_clickItemWithCaption(_get(MenuBar.class), "All Agents");
		selectAgent("8642");
		client().setGroupAgent("default", EMAIL, agent.getId(), "changed-elsewhere");
		_click(_get(Button.class, spec -> spec.withCaption("Save")));
		expectNotifications("Saving agent", "Agent named to-save - serial " + agent.getId() + " saved");
		assertEquals("group-a", storedAgent("8642").getGroupAgent());
	}

	@Test
	void deleteRemovesTheAgentAndFailsOnAnAgentAlreadyGone() {
		client().createAgent("default", EMAIL, "9753", "to-delete");
		_clickItemWithCaption(_get(MenuBar.class), "All Agents");
		selectAgent("9753");
		final Button delete = _get(Button.class, spec -> spec.withCaption("Delete"));
		_click(delete);
		assertEquals(null, storedAgent("9753"));
		assertThrows(IllegalArgumentException.class, () -> _click(delete));
		_click(_get(Button.class, spec -> spec.withCaption("Close")));
		assertFalse(gridSerials().contains("9753"));
	}

	@Test
	void allUsersListsTheOperatorsOfTheDomainAndOpensOne() {
		_clickItemWithCaption(_get(MenuBar.class), "All Users");
		final Dialog dialog = _get(Dialog.class, spec -> spec.withId("dialog"));
		final Grid<?> users = _get(dialog, Grid.class);
		assertEquals(List.of(EMAIL, EMAIL, "default", "true"), _getFormattedRow(users, 0).subList(1, 5));
		_selectRow(users, 0);
		assertEquals(EMAIL, field(dialog, "userEmail"));
		assertEquals("default", field(dialog, "domain"));
	}

	@Test
	void consoleRunsCommandsForTheSelectedAgent() {
		selectAgent("5678");
		_get(Tabs.class).setSelectedIndex(1);
		final XTerm xterm = _get(XTerm.class);
		assertEquals("underline", xterm.getElement().getProperty("cursorStyle"));
		assertEquals("sound", xterm.getElement().getProperty("bellStyle"));
		assertEquals(1, xterm.getElement().getProperty("tabStopWidth", 0));
		assertTrue(xterm.getElement().getProperty("cursorBlink", false));
		assertEquals("new-agent-label2 - serial 5678\r\nprompt > ", typeInConsole("agent"));
		assertEquals("unknown command: bogusprompt > ", typeInConsole("bogus"));
		_click(_get(Button.class, spec -> spec.withCaption("Close")));
		selectAgent("1234");
		assertEquals("new-agent-label - serial 1234\r\nprompt > ", typeInConsole("agent"));
	}

	@Test
	void pluginMenusPagesAndAgentTabsAreHosted() {
		final TestPlugins.MenuPlugin plugin = TestPlugins.MenuPlugin.last;
		assertFalse(plugin.page.isVisible());
		_clickItemWithCaption(_get(MenuBar.class), "Show");
		assertTrue(plugin.page.isVisible());
		plugin.container.closeAllPages();
		assertFalse(plugin.page.isVisible());

		client().createTenantDomain("grace@example.org", "plugin-domain");
		plugin.container.setSelectedDomain("plugin-domain");
		_clickItemWithCaption(_get(MenuBar.class), "All Users");
		assertEquals("grace@example.org", _getFormattedRow(_get(_get(Dialog.class, spec -> spec.withId("dialog")), Grid.class), 0).get(1));

		_clickItemWithCaption(_get(MenuBar.class), "All Agents");
		TestPlugins.AgentTabPlugin.tabsBuilt = 0;
		selectAgent("1234");
		assertEquals(1, TestPlugins.AgentTabPlugin.tabsBuilt);
		_get(Tab.class, spec -> spec.withPredicate(tab -> "Plugin Tab".equals(tab.getLabel())));
		assertEquals("plugin-domain\r\nprompt > ", typeInConsole("domain"));
		_click(_get(Button.class, spec -> spec.withCaption("Close")));
		selectAgent("5678");
		assertTrue(_find(Tab.class, spec -> spec.withPredicate(tab -> "Plugin Tab".equals(tab.getLabel()))).isEmpty());
	}

	@Test
	void mirrorFormsShowTheirWorkInProgress() {
		assertTrue(new OpenVpnMirrorForm().getElement().getTextRecursively().contains("OpenVPN mirrors -> Work in progress..."));
		assertTrue(new SshMirrorForm().getElement().getTextRecursively().contains("Ssh mirrors -> Work in progress..."));
	}

}
