/*
 * Vaadin page at /main that lists agents in a grid and shows agent details, an agent console, the
 * user list and add-on pages, with a menu bar above them. Agent details, the console and the user
 * list all go into one shared dialog: openDialog first calls closeAllPages to hide the grid, the
 * add-on pages and the dialog, then fills the dialog and shows it. Closing the dialog calls
 * popolateAgentsGrid, which is the only way the grid becomes visible again. Console lines go
 * through elaborateConsoleCommand, which sets the chosen agent on the user's terminal session
 * before running the command.
 */
package net.garsator.console.web.page;

import com.flowingcode.vaadin.addons.xterm.ITerminalOptions;
import com.flowingcode.vaadin.addons.xterm.XTerm;
import com.flowingcode.vaadin.addons.xterm.XTermConsole;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.contextmenu.SubMenu;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.data.selection.SelectionEvent;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.shared.Registration;
import com.vaadin.flow.theme.Theme;
import com.vaadin.flow.theme.material.Material;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.garsator.client.rest.GarsatorManagementClient;
import net.garsator.console.auth.UserData;
import net.garsator.console.web.GarsatorBackendService;
import net.garsator.controller.model.agent.GarsatorAgent;
import net.garsator.controller.model.authentication.GarsatorOperator;
import net.garsator.farmer.GarsatorFarmer;
import net.garsator.manage.api.terminal.InteractiveWrapper;
import net.garsator.manage.exception.GarsatorCommandException;
import net.garsator.management.web.GarsatorWebAgentTabPage;
import net.garsator.management.web.GarsatorWebMenuPage;
import net.garsator.management.web.MainContainer;
import net.garsator.management.web.StaticWebUtils;
import net.garsator.terminal.GarsatorTerminalBean;
import net.garsator.utils.LogUtils;

@Route(value = "/main", absolute = true)
@Theme(value = Material.class, variant = "light")
public class MainPage extends VerticalLayout implements MainContainer {

    private static final Logger logger = Logger.getLogger(MainPage.class.getName());

    private static final long serialVersionUID = -3117546520619013924L;

    /**
     * Columns are chosen by GarsatorAgent property names in popolateAgentsGrid, so those names
     * must exist on the bean.
     */
    private final Grid<GarsatorAgent> agentsGrid = new Grid<>(GarsatorAgent.class);

    /**
     * Filled on each agent selection and keyed by getUniqueName, so a later tab with the same name
     * replaces the earlier entry.
     */
    private final Map<String, GarsatorWebAgentTabPage> allAgentTabs = new HashMap<>();

    /**
     * Every page supplied by the menu records, kept so closeAllPages can hide them all at once.
     */
    private final List<Component> allManagedPages = new ArrayList<>();

    /**
     * Keyed by getUniqueName; a record with a repeated name replaces the map entry, but its pages
     * are still added to the view.
     */
    private final Map<String, GarsatorWebMenuPage> allMenuItems = new HashMap<>();

    /**
     * One dialog for the whole page; openDialog empties it before adding new content.
     */
    private final Dialog dialog = new Dialog();

    private final VerticalLayout mainView = new VerticalLayout();

    /**
     * Starts as "default"; used only when the users grid is built and changed through
     * setSelectedDomain.
     */
    private String selectedDomain = "default";

    /**
     * Read once when the page is built; it is the key for the terminal session and the console
     * prompt.
     */
    private final String userAccount = UserData.getUserName();

    /**
     * Replaced by getTextConsole each time an agent is selected.
     */
    private XTerm xterm = null;

    /**
     * Kept so popolateAgentsGrid can remove the old listener; without this, each reload would add
     * another listener and one selection would open the dialog several times.
     */
    private Registration agentsSelection = null;

    public MainPage() throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {

        // The container is built first because createMenu also adds the add-on pages to mainView,
        // so they end up before the grid and the dialog.
        final Div container = this.createContainer();

        this.popolateAgentsGrid();

        this.mainView.setId("mainView");
        this.mainView.setHeightFull();

        this.agentsGrid.setHeightFull();
        this.agentsGrid.setId("agentsGrid");

        this.dialog.setId("dialog");
        // A close-action listener stops Vaadin from closing the dialog on Esc or an outside click
        // by itself, so the listener must close it and then reload the grid.
        this.dialog.addDialogCloseActionListener(e -> {
            this.dialog.close();
            this.popolateAgentsGrid();
        });

        this.mainView.add(this.agentsGrid);

        this.mainView.add(this.dialog);

        container.add(this.mainView);

        this.add(container);

        this.setWidthFull();
        this.setHeightFull();
        this.setMargin(true);
        this.setSpacing(false);
        this.setSizeFull();

        logger.info("main page started");

    }

    /**
     * Hides everything in the main view; callers must make the page they want visible again, as
     * openDialog and popolateAgentsGrid do.
     */
    @Override
    public void closeAllPages() {

        this.agentsGrid.setVisible(false);
        this.dialog.setVisible(false);

        for (final Component singlePage : this.allManagedPages) {
            singlePage.setVisible(false);
        }

    }

    private Div createContainer() {

        final Div container = new Div();

        container.setId("container");

        container.setWidthFull();
        container.setHeightFull();
        container.setSizeFull();

        final MenuBar menuBar = this.createMenu();

        final VerticalLayout menuLayout = new VerticalLayout();

        menuLayout.add(menuBar);
        // The menu bar sits in its own layout so it can be aligned to the end, which is the right
        // side in a left-to-right layout.
        menuLayout.setHorizontalComponentAlignment(Alignment.END, menuBar);

        container.add(menuLayout);

        return container;
    }

    private MenuBar createMenu() {
        final MenuBar menuBar = new MenuBar();

        menuBar.setOpenOnHover(true);

        menuBar.addItem("All Agents", e -> {
            this.closeAllPages();
            this.popolateAgentsGrid();
        });

        try {

            // If reading the records throws IOException, the loop stops, the records already added
            // stay, and the Users menu is still built.
            for (final GarsatorWebMenuPage singleMenu : StaticWebUtils.getMenuRecords()) {

                this.allMenuItems.put(singleMenu.getUniqueName(), singleMenu);

                // Gives each record this page as its controller, so its pages can call
                // closeAllPages and setSelectedDomain.
                singleMenu.setContainerController(this);

                final Collection<Component> allPages = singleMenu.getAllPages();

                for (final Component singlePage : allPages) {
                    // Pages are added hidden; a menu record's own items have to show them.
                    singlePage.setVisible(false);
                    this.mainView.add(singlePage);
                }

                this.allManagedPages.addAll(allPages);

                final MenuItem menuComponent = menuBar.addItem(singleMenu.getMenuLabel());

                singleMenu.enrichMenu(menuComponent);

            }

        } catch (final IOException e) {

            logger.severe("looking for menù components " + LogUtils.stackTraceToString(e, 8));

        }

        final MenuItem userItem = menuBar.addItem("Users");

        final SubMenu userSubMenu = userItem.getSubMenu();

        // A disabled entry, so it only shows who is logged in.
        userSubMenu.addItem(UserData.getUserName() + " [" + UserData.getUserEmail() + "]").setEnabled(false);

        userSubMenu.addItem("All Users", e -> {
            this.closeAllPages();

            final VerticalLayout vl = new VerticalLayout();

            final Grid<GarsatorOperator> usersGrid = this.createUsersGrid();

            vl.add(usersGrid);

            this.openDialog(vl);

        });

        final MenuItem domainsItem = userSubMenu.addItem("Domains");

        @SuppressWarnings("unused")
        final SubMenu domainsSubMenu = domainsItem.getSubMenu();

        userSubMenu.addItem(new Anchor("/logoutOauth", "LOGOUT"));

        return menuBar;
    }

    /**
     * Loads operators for selectedDomain and the current account when the menu item is clicked, so
     * changing the domain shows on the next click.
     */
    private Grid<GarsatorOperator> createUsersGrid() {

        final GarsatorManagementClient client = this.getClient();

        final Grid<GarsatorOperator> usersGrid = new Grid<GarsatorOperator>(GarsatorOperator.class);

        final List<GarsatorOperator> allThisData = new ArrayList<>();

        allThisData.addAll(client.getUsers(this.selectedDomain, this.userAccount));

        usersGrid.setSelectionMode(Grid.SelectionMode.SINGLE);
        usersGrid.setColumns("id", "userName", "userEmail", "domain", "approved");
        usersGrid.setItems(allThisData);
        usersGrid.getColumns().forEach(col -> col.setAutoWidth(true));

        // Selecting a user replaces the users grid in the dialog with that user's form.
        usersGrid.addSelectionListener(event -> {
            final UserForm userForm = new UserForm(event.getFirstSelectedItem().get());

            this.openDialog(userForm);
        });

        return usersGrid;
    }

    /**
     * The agent is stored on the user's terminal session first, so the command runs against that
     * agent; the wrapper passed in comes from getInteractiveWrapper.
     */
    private String elaborateConsoleCommand(final GarsatorAgent selectedAgent, final String command) throws GarsatorCommandException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        GarsatorFarmer.getInstance().getTerminalClientController().getUserSession(this.userAccount).setSelectedAgent(selectedAgent);

        return GarsatorTerminalBean.getInstance().elaborateCommand(this.userAccount, command, true, this.getInteractiveWrapper());

    }

    /**
     * Builds a new listener on each grid reload; popolateAgentsGrid removes the previous one.
     */
    private SelectionListener<Grid<GarsatorAgent>, GarsatorAgent> getAgentDetails() {
        return new SelectionListener<>() {

            private static final long serialVersionUID = -1214549950276052211L;

            // Hides every child of tabsLayout; the tab change listener then shows only the child
            // that matches the selected tab.
            private void disableAllAgentTabs(final VerticalLayout tabsLayout) {
                for (int i = 0; i < tabsLayout.getComponentCount(); i++) {
                    tabsLayout.getComponentAt(i).setVisible(false);
                }
            }

            @Override
            public void selectionChange(final SelectionEvent<Grid<GarsatorAgent>, GarsatorAgent> event) {

                // An empty selection, such as a deselect, opens nothing.
                if (event.getFirstSelectedItem().isPresent()) {
                    final GarsatorAgent selectedAgent = event.getFirstSelectedItem().get();

                    final VerticalLayout agentPage = new VerticalLayout();
                    final VerticalLayout connectPage = new VerticalLayout();

                    agentPage.setVisible(true);
                    connectPage.setVisible(false);

                    connectPage.add(MainPage.this.getTextConsole(selectedAgent));

                    connectPage.setWidth("95vw");
                    connectPage.setHeight("95vh");

                    final VerticalLayout layout = new VerticalLayout();

                    final VerticalLayout tabsLayout = new VerticalLayout();

                    final AgentForm agentForm = new AgentForm(selectedAgent);

                    agentPage.add(agentForm);

                    final Tab agentsTab = new Tab("Agent Details");
                    final Tab connectTab = new Tab("Console");

                    final Tabs tabs = new Tabs(agentsTab, connectTab);

                    // Children of tabsLayout must follow the order of the tabs, because the
                    // listener shows the child at the selected tab index. Details are child 0, the
                    // console is child 1, and add-on tabs follow in order. Example: clicking
                    // "Console" (index 1) shows connectPage.
                    tabsLayout.add(agentPage, connectPage);

                    layout.add(tabs, tabsLayout);

                    try {

                        for (final GarsatorWebAgentTabPage agentTab : StaticWebUtils.getAgentTabRecords()) {

                            // Only add-on tabs that accept this agent are added, and each adds its
                            // Tab and its page together so the indexes stay aligned.
                            if (agentTab.isValidFor(selectedAgent)) {

                                MainPage.this.allAgentTabs.put(agentTab.getUniqueName(), agentTab);

                                final Tab currentTab = agentTab.getTab();

                                tabs.add(currentTab);

                                // getTabLayout must return a VerticalLayout, or this cast throws
                                // ClassCastException.
                                final VerticalLayout currentPage = (VerticalLayout) agentTab.getTabLayout();

                                tabsLayout.add(currentPage);

                            }

                        }

                    } catch (final IOException e) {

                        logger.severe("looking for agent tab components " + LogUtils.stackTraceToString(e, 8));

                    }

                    // The tab is selected before the listener is registered, so the listener does
                    // not run here; agentPage is therefore made visible by hand after all children
                    // are hidden.
                    this.disableAllAgentTabs(tabsLayout);
                    tabs.setSelectedTab(agentsTab);
                    agentPage.setVisible(true);

                    tabs.setOrientation(Tabs.Orientation.HORIZONTAL);
                    tabs.addSelectedChangeListener(e -> {
                        this.disableAllAgentTabs(tabsLayout);
                        tabsLayout.getComponentAt(tabs.getSelectedIndex()).setVisible(true);
                    });

                    MainPage.this.openDialog(layout);

                }

            }
        };
    }

    private GarsatorManagementClient getClient() {
        return GarsatorBackendService.getInstance().getClient();
    }

    private String getConsoleHeaderColored() {
        return GarsatorTerminalBean.getInstance().getConsoleHeader(true, true);
    }

    private InteractiveWrapper getInteractiveWrapper() {
        return null;
    }

    private String getPromptColored() {
        return GarsatorTerminalBean.getInstance().getPrompt("default", this.userAccount);
    }

    private String getPromptOnlyCharacter() {
        return GarsatorTerminalBean.getInstance().getPrompt("default", this.userAccount);
    }

    private Component getTextConsole(final GarsatorAgent selectedAgent) {

        // The prompt is set before the header and the prompt are written, so the terminal starts
        // with "prompt > ".
        GarsatorTerminalBean.getInstance().setPrompt("default", this.userAccount, "prompt > ");

        this.xterm = new XTerm();

        this.xterm.writeln(this.getConsoleHeaderColored());
        this.xterm.write(this.getPromptColored());

        this.xterm.setCursorBlink(true);
        this.xterm.setCursorStyle(ITerminalOptions.CursorStyle.UNDERLINE);

        this.xterm.setBellStyle(ITerminalOptions.BellStyle.SOUND);
        this.xterm.setTabStopWidth(1);

        this.xterm.setSizeFull();

        // Each line entered in the console runs one command and is followed by a new prompt,
        // whether the command succeeds or fails.
        this.xterm.loadFeature(new XTermConsole(), console -> {
            console.addLineListener(ev -> {

                final String line = ev.getLine();

                try {

                    // The prompt text is used as a regex anchored at the start, so a line like
                    // "prompt > status" becomes "status". With "prompt > " no character has a
                    // special regex meaning.
                    this.xterm.writeln(this.elaborateConsoleCommand(selectedAgent, line.replaceAll("^" + this.getPromptOnlyCharacter(), "")));

                } catch (final GarsatorCommandException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    // The message is written without a line break, so the next prompt follows it
                    // on the same line.
                    this.xterm.write(e.getMessage());
                }

                this.xterm.write(this.getPromptColored());

            });

        });

        return this.xterm;

    }

    /**
     * Hides every page, then replaces the dialog content with a Close button and the given layout.
     * The Close button, Esc and an outside click close it and reload the agents grid.
     */
    private void openDialog(final VerticalLayout layout) {

        // This also hides the dialog itself, which is why it is made visible again further down.
        this.closeAllPages();

        final Button close = new Button("Close");

        close.addClickListener(e -> {
            this.dialog.close();
            this.popolateAgentsGrid();
        });

        // Drops the previous content, so only the new layout and a fresh Close button are shown.
        this.dialog.removeAll();

        this.dialog.setResizable(false);
        this.dialog.setCloseOnEsc(true);
        this.dialog.setCloseOnOutsideClick(true);

        this.dialog.setMaxWidth("98vw");
        this.dialog.setSizeFull();
        this.dialog.setVisible(true);

        this.dialog.add(close);
        this.dialog.add(layout);

        this.dialog.open();

    }

    /**
     * Agents are always listed for domain "default" and the current user's email, whatever
     * selectedDomain holds. This runs at construction, from "All Agents" and when the dialog is
     * closed. The grid keeps one selection listener, replaced on each run.
     */
    private void popolateAgentsGrid() {
        final List<GarsatorAgent> allThisData = new ArrayList<>();

        allThisData.addAll(this.getClient().listAgents("default", UserData.getUserEmail()));

        this.agentsGrid.setSelectionMode(Grid.SelectionMode.SINGLE);
        this.agentsGrid.setColumns("domain", "id", "approved", "label", "owner", "serial");
        this.agentsGrid.setItems(allThisData);
        this.agentsGrid.getColumns().forEach(col -> col.setAutoWidth(true));

        // This undoes closeAllPages for the grid.
        this.agentsGrid.setVisible(true);

        if (this.agentsSelection != null) {
            this.agentsSelection.remove();
        }
        this.agentsSelection = this.agentsGrid.addSelectionListener(this.getAgentDetails());

    }

    @Override
    public void setSelectedDomain(final String selectedDomain) {
        this.selectedDomain = selectedDomain;
        // The domain is also sent to the terminal session of this account.
        GarsatorFarmer.getInstance().getTerminalClientController().getUserSession(this.userAccount).setSelectedTenantDomain(selectedDomain);
    }

}
