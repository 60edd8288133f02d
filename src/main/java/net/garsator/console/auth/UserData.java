/*
 * Static helpers that read the email and name attributes of the OAuth2 user held in the current
 * Spring Security context.
 */
package net.garsator.console.auth;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.user.DefaultOAuth2User;

public class UserData {
	public static String getUserEmail() {
		// An authentication must be present on this thread, and its principal must be a
		// DefaultOAuth2User; otherwise this throws.
		DefaultOAuth2User p = (DefaultOAuth2User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		return p == null ? null : p.getAttribute("email");
	} 

	public static String getUserName() {
		DefaultOAuth2User p = (DefaultOAuth2User) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		return p == null ? null : p.getAttribute("name");
	}

	private UserData() {
		throw new UnsupportedOperationException("Just for static usage");	
	}

}
