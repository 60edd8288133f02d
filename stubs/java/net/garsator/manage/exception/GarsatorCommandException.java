package net.garsator.manage.exception;

/**
 * Stand-in for the management library's exception: a console command that cannot run.
 */
public class GarsatorCommandException extends Exception {

	private static final long serialVersionUID = 1L;

	public GarsatorCommandException(final String message) {
		super(message);
	}

}
