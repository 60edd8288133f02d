package net.garsator.console.web;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.oauth2Login;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

import net.garsator.console.ConfigurationService;
import net.garsator.console.web.page.WebUtils;

@SpringBootTest
@AutoConfigureMockMvc
class GarsatorWebConsoleTest {

	@Autowired
	private MockMvc mockMvc;

	@Autowired
	private ConfigurationService configurationService;

	@Test
	void startsAndReadsTheBackendSettings() {
		assertEquals("https://localhost:8443/garsator", ConfigurationService.getBackendUrl());
		assertEquals("backend/ca.pem", ConfigurationService.getBackendCa());
		assertEquals("backend/console.crt", ConfigurationService.getBackendCertificate());
		assertEquals("backend/console.key", ConfigurationService.getBackendKey());
		assertFalse(ConfigurationService.getTrustAllCertificates());
	}

	@Test
	void unsignedMainPageLeadsToTheSignInProvider() throws Exception {
		mockMvc.perform(get("/app/main")).andExpect(redirectedUrl("http://localhost/oauth2/authorization/signin"));
		mockMvc.perform(get("/oauth2/authorization/signin")).andExpect(header().string("Location", startsWith("http://localhost:9000/authorize?")));
	}

	@Test
	void signedInVaadinRequestsPassWithoutSpringCsrfToken() throws Exception {
		mockMvc.perform(post("/app/").param("v-r", "uidl").with(oauth2Login())).andExpect(result -> assertNotEquals(403, result.getResponse().getStatus()));
	}

	@Test
	void logoutOauthSignsOut() throws Exception {
		final MockHttpSession session = new MockHttpSession();
		mockMvc.perform(get("/logoutOauth").session(session).with(oauth2Login())).andExpect(redirectedUrl("/login?logout"));
		mockMvc.perform(get("/app/main").session(session)).andExpect(redirectedUrl("http://localhost/oauth2/authorization/signin"));
	}

	@Test
	void createClientReadsTheKeyCertificateAndCaFiles(@TempDir final Path folder) throws Exception {
		final MockEnvironment files = new MockEnvironment().withProperty("garsator.backend.url", "https://localhost:8443/garsator");
		for (final String key : new String[] { "ca", "crt", "key" }) {
			files.setProperty("garsator.backend." + key, Files.writeString(folder.resolve(key + ".pem"), "-----" + key + "-----\r\n").toString());
		}
		final ConfigurationService fileSettings = new ConfigurationService();
		fileSettings.setEnvironment(files);
		fileSettings.popolateEnviroment();
		try {
			assertNotNull(WebUtils.createClient());
			Files.delete(folder.resolve("key.pem"));
			assertThrows(NoSuchFileException.class, WebUtils::createClient);
		} finally {
			configurationService.popolateEnviroment();
		}
	}

}
