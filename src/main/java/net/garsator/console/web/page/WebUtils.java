package net.garsator.console.web.page;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.logging.Logger;

import net.garsator.client.rest.GarsatorManagementClient;
import net.garsator.console.ConfigurationService;

public class WebUtils {

	private static final Logger logger = Logger.getLogger(WebUtils.class.getName());

	/**
	 * Each call rereads the key, certificate and CA files. An unreadable file throws IOException
	 * before any client exists.
	 */
	public static GarsatorManagementClient createClient() throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
		
		logger.info("create client for "+ConfigurationService.getBackendUrl());
		
		String privateKey = extractPrivateKey();
		String certificate = extractCertificate();
		String ca = extractCertificateAuthority(); 
 
		// The constructor takes CA, then certificate, then key, which is not the order they were
		// read above.
		return new GarsatorManagementClient(ConfigurationService.getBackendUrl(),ca,certificate,privateKey,false);
		
	}
	
	private static String extractCertificate() throws IOException {
		
			 StringBuilder certificate = new StringBuilder();
			 
			 // readAllLines drops line endings, so rejoining with \n gives LF endings and a
			 // trailing newline, even for CRLF files. An empty file yields an empty string.
			 List<String> lines = Files.readAllLines(Paths.get(ConfigurationService.getBackendCertificate())); 
			 
			 for (String line : lines) {
			   certificate.append(line+"\n");
			 }
			 
			 return certificate.toString();
		 
	}

	 
	private static String extractCertificateAuthority() throws IOException {
		 
		 StringBuilder ca = new StringBuilder();
		 
		 List<String> lines = Files.readAllLines(Paths.get(ConfigurationService.getBackendCa())); 
		 
		 for (String line : lines) {
		   ca.append(line+"\n");
		 }
		 
		 return ca.toString();
		 
	}
	
	private static String extractPrivateKey() throws IOException {
		 
		 StringBuilder privateKey = new StringBuilder();
		 
		 List<String> lines = Files.readAllLines(Paths.get(ConfigurationService.getBackendKey())); 
		 
		 for (String line : lines) {
		   privateKey.append(line+"\n");
		 }
		 
		 return privateKey.toString();
		 
	}
	
	private WebUtils() {
        throw new UnsupportedOperationException("Just for static usage");
    }
	
}
