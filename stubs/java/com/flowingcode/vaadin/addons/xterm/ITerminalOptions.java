package com.flowingcode.vaadin.addons.xterm;

/**
 * Stand-in for the xterm add-on's terminal options: the styles this project sets. Each value's
 * lower-case name is the option value of the npm package xterm.
 */
public interface ITerminalOptions {

	enum CursorStyle {
		BLOCK, UNDERLINE, BAR
	}

	enum BellStyle {
		NONE, SOUND
	}

}
