package net.garsator.console.web.page;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.contextmenu.MenuItem;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;

import java.util.Collection;
import java.util.List;

import net.garsator.controller.model.agent.GarsatorAgent;
import net.garsator.management.web.GarsatorWebAgentTabPage;
import net.garsator.management.web.GarsatorWebMenuPage;
import net.garsator.management.web.MainContainer;

/**
 * Plugins registered for the tests in META-INF/services.
 */
public class TestPlugins {

	public static class MenuPlugin implements GarsatorWebMenuPage {

		static MenuPlugin last;

		MainContainer container;

		final VerticalLayout page = new VerticalLayout();

		@Override
		public String getUniqueName() {
			return "test-menu";
		}

		@Override
		public String getMenuLabel() {
			return "Plugin Menu";
		}

		@Override
		public void setContainerController(final MainContainer mainContainer) {
			container = mainContainer;
			last = this;
		}

		@Override
		public Collection<Component> getAllPages() {
			return List.of(page);
		}

		@Override
		public void enrichMenu(final MenuItem menuItem) {
			menuItem.getSubMenu().addItem("Show", e -> page.setVisible(true));
		}

	}

	public static class AgentTabPlugin implements GarsatorWebAgentTabPage {

		static int tabsBuilt;

		@Override
		public String getUniqueName() {
			return "test-tab";
		}

		@Override
		public boolean isValidFor(final GarsatorAgent agent) {
			return "1234".equals(agent.getSerial());
		}

		@Override
		public Tab getTab() {
			tabsBuilt++;
			return new Tab("Plugin Tab");
		}

		@Override
		public Component getTabLayout() {
			return new VerticalLayout();
		}

	}

}
