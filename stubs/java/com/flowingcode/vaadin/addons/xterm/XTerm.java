package com.flowingcode.vaadin.addons.xterm;

import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;

import java.util.function.Consumer;

/**
 * Stand-in for the xterm add-on's terminal component: a server side for the small custom element
 * xterm-console.js (stubs/resources), which runs the npm package xterm.
 */
@Tag("xterm-console")
@NpmPackage(value = "xterm", version = "4.19.0")
@JsModule("./xterm-console.js")
@CssImport("xterm/css/xterm.css")
public class XTerm extends Component implements HasSize {

	private static final long serialVersionUID = 1L;

	public void setCursorBlink(final boolean cursorBlink) {
		getElement().setProperty("cursorBlink", cursorBlink);
	}

	public void setCursorStyle(final ITerminalOptions.CursorStyle cursorStyle) {
		getElement().setProperty("cursorStyle", cursorStyle.name().toLowerCase());
	}

	public void setBellStyle(final ITerminalOptions.BellStyle bellStyle) {
		getElement().setProperty("bellStyle", bellStyle.name().toLowerCase());
	}

	public void setTabStopWidth(final int tabStopWidth) {
		getElement().setProperty("tabStopWidth", tabStopWidth);
	}

	public void write(final String text) {
		getElement().callJsFunction("write", text);
	}

	public void writeln(final String text) {
		write(text + "\r\n");
	}

	/**
	 * Binds the feature to this terminal, then hands it to the initializer.
	 */
	public <F extends XTermConsole> void loadFeature(final F feature, final Consumer<F> initializer) {
		feature.terminal = this;
		initializer.accept(feature);
	}

}
