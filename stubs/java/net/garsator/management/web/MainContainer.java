package net.garsator.management.web;

/**
 * Stand-in for the web management library's host page contract: what a plugin may ask of the page
 * that hosts it.
 */
public interface MainContainer {

	void closeAllPages();

	void setSelectedDomain(String selectedDomain);

}
