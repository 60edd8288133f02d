package net.garsator.management.web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * Stand-in for the web management library's plugin lookup: the plugins registered on the class
 * path as services (META-INF/services/ followed by the interface's name).
 */
public final class StaticWebUtils {

	public static List<GarsatorWebMenuPage> getMenuRecords() throws IOException {
		return load(GarsatorWebMenuPage.class);
	}

	public static List<GarsatorWebAgentTabPage> getAgentTabRecords() throws IOException {
		return load(GarsatorWebAgentTabPage.class);
	}

	private static <T> List<T> load(final Class<T> type) throws IOException {
		final List<T> records = new ArrayList<>();
		try {
			ServiceLoader.load(type).forEach(records::add);
		} catch (final ServiceConfigurationError e) {
			throw new IOException("reading the " + type.getSimpleName() + " plugins", e);
		}
		return records;
	}

	private StaticWebUtils() {
		throw new UnsupportedOperationException("Just for static usage");
	}

}
