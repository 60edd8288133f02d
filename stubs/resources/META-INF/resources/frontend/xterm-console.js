// Stand-in for the client side of the xterm add-on: a custom element on the npm package xterm.
// It echoes typed keys, handles backspace, and on Enter sends the typed line as a "line" event.
import { Terminal } from 'xterm';

class XTermConsoleElement extends HTMLElement {

	constructor() {
		super();
		this.terminal = new Terminal();
		this.line = '';
		this.terminal.onData(data => this.typed(data));
	}

	connectedCallback() {
		this.style.display = 'block';
		if (!this.terminal.element) {
			this.terminal.open(this);
		}
	}

	write(text) {
		this.terminal.write(text);
	}

	typed(data) {
		if (data.startsWith('\x1b')) {
			return;
		}
		for (const key of data) {
			if (key === '\r') {
				this.terminal.write('\r\n');
				this.dispatchEvent(new CustomEvent('line', { detail: { line: this.line } }));
				this.line = '';
			} else if (key === '\x7f') {
				if (this.line) {
					this.line = this.line.slice(0, -1);
					this.terminal.write('\b \b');
				}
			} else if (key >= ' ') {
				this.line += key;
				this.terminal.write(key);
			}
		}
	}
}

// The options that the server sets as properties go straight to the terminal.
['cursorBlink', 'cursorStyle', 'bellStyle', 'tabStopWidth'].forEach(option =>
	Object.defineProperty(XTermConsoleElement.prototype, option, {
		get() { return this.terminal.getOption(option); },
		set(value) { this.terminal.setOption(option, value); }
	}));

customElements.define('xterm-console', XTermConsoleElement);
