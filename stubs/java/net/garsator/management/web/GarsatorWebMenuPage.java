package net.garsator.management.web;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.contextmenu.MenuItem;

import java.util.Collection;

/**
 * Stand-in for the web management library's menu plugin: a menu of the main page with the pages it
 * shows. Found by StaticWebUtils.
 */
public interface GarsatorWebMenuPage {

	String getUniqueName();

	String getMenuLabel();

	/**
	 * The page that hosts this plugin.
	 */
	void setContainerController(MainContainer container);

	Collection<Component> getAllPages();

	/**
	 * Adds this plugin's items to its menu.
	 */
	void enrichMenu(MenuItem menuItem);

}
