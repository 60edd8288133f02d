/*
 * Spring Boot entry point. Its component scan over net.garsator.console picks up the configuration
 * service and the web security setup.
 */
package net.garsator.console.web;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan("net.garsator.console")
@SpringBootApplication
public class GarsatorWebConsole {

	public static void main(final String[] args) {
		SpringApplication.run(GarsatorWebConsole.class, args);
	}

}
