package net.garsator.utils;

/**
 * Stand-in for the Garsator utility library: only the call this project makes.
 */
public final class LogUtils {

	/**
	 * The throwable's own text, then at most maxFrames of its stack frames, one a line.
	 */
	public static String stackTraceToString(final Throwable throwable, final int maxFrames) {
		final StringBuilder text = new StringBuilder(throwable.toString());
		final StackTraceElement[] frames = throwable.getStackTrace();
		for (int i = 0; i < Math.min(maxFrames, frames.length); i++) {
			text.append("\n\tat ").append(frames[i]);
		}
		return text.toString();
	}

	private LogUtils() {
		throw new UnsupportedOperationException("Just for static usage");
	}

}
