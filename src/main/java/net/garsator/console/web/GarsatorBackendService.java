/*
 * A process-wide singleton that lazily builds the management REST client from
 * ConfigurationService's static values and holds one OpenVPN and one SSH mirror manager. The first
 * getClient call creates the client, then registers the calling user's email under the "default"
 * domain along with two agents. ConfigurationService must already have been populated, and a
 * signed-in user must be on the calling thread.
 */
package net.garsator.console.web;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.logging.Logger;

import net.garsator.client.rest.GarsatorManagementClient;
import net.garsator.console.ConfigurationService;
import net.garsator.console.auth.UserData;
import net.garsator.remotemanager.bean.OpenVpnMirrorManagerImplementation;
import net.garsator.remotemanager.bean.SshMirrorManagerImplementation;
import net.garsator.remotemanager.openvpn.OpenVpnMirrorManager;
import net.garsator.remotemanager.ssh.SshMirrorManager;
import net.garsator.utils.LogUtils;

public class GarsatorBackendService {

	public static final String DEFAULT_DOMAIN = "default";

	private static final GarsatorBackendService INSTANCE = new GarsatorBackendService();
	
	
	private static final Logger logger = Logger.getLogger(GarsatorBackendService.class.getName());
	
	public static GarsatorBackendService getInstance() {
		return INSTANCE;
	}

	private GarsatorManagementClient client = null;
	private final OpenVpnMirrorManagerImplementation openVpnMirrorManager = new OpenVpnMirrorManagerImplementation();
	private final SshMirrorManagerImplementation sshMirrorManager = new SshMirrorManagerImplementation();
	
	
	/**
	 * If one of the listed exceptions is thrown, it is logged and client stays null, so the next
	 * getClient call tries again.
	 */
	private void createClient() {
		try {
			client = GarsatorManagementClient.createClient(ConfigurationService.getBackendUrl(), 
					ConfigurationService.getBackendCa(), 
					ConfigurationService.getBackendCertificate(), 
					ConfigurationService.getBackendKey(),
					ConfigurationService.getTrustAllCertificates());
			
			createDemoDatas(); 
			
		} catch (UnrecoverableKeyException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			logger.severe("client not connected " + LogUtils.stackTraceToString(e, 8) );
		}
	}
	
	private void createDemoDatas() {
		try {
		// Errors from creating the domain are logged and swallowed, so agent creation still runs.
		client.createTenantDomain(UserData.getUserEmail(), GarsatorBackendService.DEFAULT_DOMAIN);
		}catch (Exception ex) {
			logger.severe(LogUtils.stackTraceToString(ex, 8) );
		}
		// Agent failures are not caught here, so they propagate out of getClient. Because client
		// is already set, later calls return it without running the demo setup again.
		client.createAgent(GarsatorBackendService.DEFAULT_DOMAIN, UserData.getUserEmail(), "1234", "new-agent-label");
		client.createAgent(GarsatorBackendService.DEFAULT_DOMAIN, UserData.getUserEmail(), "5678", "new-agent-label2");
	}

	/**
	 * Synchronized, so concurrent first calls cannot build two clients.
	 */
	public synchronized GarsatorManagementClient getClient() {
		if (client == null) {
			createClient();
		}
		return client;
	}
	
	public OpenVpnMirrorManager getOpenVpnMirrorManager() {
		return openVpnMirrorManager;
	}
	
	public SshMirrorManager getSshMirrorManager() {
		return sshMirrorManager;
	}

}
