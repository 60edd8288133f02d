/*
 * Reads five backend connection properties from the Spring Environment once the bean is built, and
 * copies them into static fields. Code that Spring does not manage can then read them through the
 * static getters. The trust-all flag is stored as text and parsed on each read.
 */
package net.garsator.console;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationService {

	
	/**
	 * Filled once by popolateEnviroment and shared statically, so classes outside Spring, like
	 * GarsatorBackendService, can read them. Each is null until then, or when its property is
	 * unset.
	 */
	private static String backendCa;
	private static String backendCertificate;
	private static String backendKey;
	private static String backendUrl;
	private static String trustAllCertificates;

	public static String getBackendCa() {
		return backendCa;
	}
	
	public static String getBackendCertificate() {
		return backendCertificate;
	}
	
	public static String getBackendKey() {
		return backendKey;
	}
	
	public static String getBackendUrl() {
		return backendUrl;
	}

	/**
	 * Boolean.valueOf accepts only "true", in any letter case, as true; null or any other text
	 * gives false.
	 */
	public static boolean getTrustAllCertificates() {
		try {
			return Boolean.valueOf(trustAllCertificates);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}




	/**
	 * Only popolateEnviroment sets this, and only toString reads it.
	 */
	private boolean configured = false;
	
	@Autowired
	private Environment environment;
	
	
	public Environment getEnvironment() {
		return environment;
	}


	/**
	 * This runs after Spring injects environment. Each run overwrites the shared static values for
	 * every caller.
	 */
	@PostConstruct
	public void popolateEnviroment() {
		backendCa = environment.getProperty("garsator.backend.ca");
		backendCertificate = environment.getProperty("garsator.backend.crt");
		backendKey = environment.getProperty("garsator.backend.key");
		backendUrl = environment.getProperty("garsator.backend.url");
		trustAllCertificates = environment.getProperty("garsator.backend.trust-all");
		configured = true;		
	}
	
	public void setEnvironment(final Environment environment) {
		this.environment = environment;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ConfigurationService [configured=");
		builder.append(configured);
		builder.append("]");
		return builder.toString();
	}

}
