/*
 * Spring Security setup. The login path, the OAuth paths and the root path are open to everyone,
 * anything under /app needs authentication, logout is served at /logoutOauth, and sign-in uses
 * OAuth2 login.
 */
package net.garsator.console.web;

import net.garsator.console.ConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

@Configuration
@EnableWebSecurity
public class GarsatorConfigurationWeb extends WebSecurityConfigurerAdapter {

	@Autowired
	public ConfigurationService configurationService;

	protected void configure(HttpSecurity http) throws Exception {
		// Vaadin checks its own CSRF token on its requests.
		http.csrf().disable();
		// Matchers are tested in the order declared, and the first match decides the rule.
		http.authorizeRequests()
		.antMatchers("/login", "/oauth/**", "/oauth2/**", "/").permitAll()
		.antMatchers("/app/**").authenticated()
		.and()
		.logout().logoutUrl("/logoutOauth")
		.and()
		.oauth2Login().userInfoEndpoint();
	}

}
