package com.flowingcode.vaadin.addons.xterm;

import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.DomEvent;
import com.vaadin.flow.component.EventData;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

/**
 * Stand-in for the xterm add-on's console feature: the lines typed into the terminal, each sent
 * on Enter.
 */
public class XTermConsole implements Serializable {

	private static final long serialVersionUID = 1L;

	XTerm terminal;

	public Registration addLineListener(final ComponentEventListener<LineEvent> listener) {
		return ComponentUtil.addListener(terminal, LineEvent.class, listener);
	}

	@DomEvent("line")
	public static class LineEvent extends ComponentEvent<XTerm> {

		private static final long serialVersionUID = 1L;

		private final String line;

		public LineEvent(final XTerm source, final boolean fromClient, @EventData("event.detail.line") final String line) {
			super(source, fromClient);
			this.line = line;
		}

		public String getLine() {
			return line;
		}

	}

}
