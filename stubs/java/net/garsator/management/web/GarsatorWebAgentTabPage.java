package net.garsator.management.web;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.tabs.Tab;

import net.garsator.controller.model.agent.GarsatorAgent;

/**
 * Stand-in for the web management library's agent tab plugin: a tab of an agent's dialog. Found by
 * StaticWebUtils.
 */
public interface GarsatorWebAgentTabPage {

	String getUniqueName();

	boolean isValidFor(GarsatorAgent agent);

	Tab getTab();

	Component getTabLayout();

}
