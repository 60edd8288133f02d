package net.garsator.client.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import net.garsator.agent.StaticFields;
import net.garsator.controller.model.agent.GarsatorAgent;
import net.garsator.controller.model.authentication.GarsatorOperator;
import net.garsator.controller.model.authentication.GarsatorTenantDomain;

/**
 * Stand-in for the REST client of the Garsator management backend. That backend commands remote
 * machines and is not rebuilt here: its records (tenant domains by label, their operators, agents
 * by sequential id) live in this process's memory, shared by every client. Like a REST client,
 * each call hands out copies, so only what a call sends is stored.
 */
public class GarsatorManagementClient {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static final AtomicLong LAST_ID = new AtomicLong();

	private static final Map<String, GarsatorTenantDomain> DOMAINS = new ConcurrentHashMap<>();

	private static final List<GarsatorOperator> OPERATORS = new CopyOnWriteArrayList<>();

	private static final Map<Long, GarsatorAgent> AGENTS = new ConcurrentSkipListMap<>();

	/**
	 * The connection settings are those of the real client: URL, CA, certificate, private key and
	 * whether to trust every certificate. The records are in memory, so nothing is opened.
	 */
	public GarsatorManagementClient(final String backendUrl, final String ca, final String certificate, final String privateKey, final boolean trustAllCertificates)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
	}

	public static GarsatorManagementClient createClient(final String backendUrl, final String ca, final String certificate, final String privateKey, final boolean trustAllCertificates)
			throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		return new GarsatorManagementClient(backendUrl, ca, certificate, privateKey, trustAllCertificates);
	}

	/**
	 * A new tenant domain, whose first operator is the given account.
	 */
	public GarsatorTenantDomain createTenantDomain(final String account, final String domainLabel) {
		final GarsatorTenantDomain domain = new GarsatorTenantDomain();
		domain.setId(LAST_ID.incrementAndGet());
		domain.setDomainLabel(domainLabel);
		if (DOMAINS.putIfAbsent(domainLabel, domain) != null) {
			throw new IllegalArgumentException("tenant domain " + domainLabel + " exists already");
		}
		final GarsatorOperator operator = new GarsatorOperator();
		operator.setId(LAST_ID.incrementAndGet());
		operator.setUserName(account);
		operator.setUserEmail(account);
		operator.setDomain(domain);
		operator.setApproved(true);
		OPERATORS.add(operator);
		return copy(domain);
	}

	/**
	 * A new agent of the domain, owned by the domain's operator of that account (none if the account
	 * is no operator there).
	 */
	public GarsatorAgent createAgent(final String domainLabel, final String account, final String serial, final String label) {
		final GarsatorTenantDomain domain = domain(domainLabel);
		final GarsatorAgent agent = new GarsatorAgent();
		agent.setId(LAST_ID.incrementAndGet());
		agent.setDomain(domain);
		agent.setSerial(serial);
		agent.setLabel(label);
		agent.setFaultBehaviour(StaticFields.FaultBehaviour.RESTART);
		agent.setOwner(OPERATORS.stream().filter(operator -> operator.getDomain() == domain && account != null && account.equals(operator.getUserName())).findFirst().orElse(null));
		AGENTS.put(agent.getId(), agent);
		return copy(agent);
	}

	public List<GarsatorAgent> listAgents(final String domainLabel, final String account) {
		final GarsatorTenantDomain domain = domain(domainLabel);
		return AGENTS.values().stream().filter(agent -> agent.getDomain() == domain).map(GarsatorManagementClient::copy).collect(Collectors.toList());
	}

	public List<GarsatorOperator> getUsers(final String domainLabel, final String account) {
		final GarsatorTenantDomain domain = domain(domainLabel);
		return OPERATORS.stream().filter(operator -> operator.getDomain() == domain).map(GarsatorManagementClient::copy).collect(Collectors.toList());
	}

	public void deleteAgent(final String domainLabel, final String account, final Long agentId) {
		agent(domainLabel, agentId);
		AGENTS.remove(agentId);
	}

	public void setAgentFaultBehaviour(final String domainLabel, final String account, final long agentId, final String faultBehaviour) {
		agent(domainLabel, agentId).setFaultBehaviour(StaticFields.FaultBehaviour.valueOf(faultBehaviour));
	}

	public void setAgentPreconfiguredSecret(final String domainLabel, final String account, final long agentId, final String preconfiguredSecret) {
		agent(domainLabel, agentId).setPreconfiguredSecret(preconfiguredSecret);
	}

	public void setAgentReportedPropertyMaxDelayMs(final String domainLabel, final String account, final long agentId, final Long maxDelayMs) {
		agent(domainLabel, agentId).setReportedPropertiesMaxDelayMs(maxDelayMs);
	}

	public void setAgentReportedPropertyMessageSize(final String domainLabel, final String account, final long agentId, final Integer messageSize) {
		agent(domainLabel, agentId).setReportedPropertiesMessageSize(messageSize);
	}

	public void setAgentReportedPropertyMinDelayMs(final String domainLabel, final String account, final long agentId, final Long minDelayMs) {
		agent(domainLabel, agentId).setReportedPropertiesMinDelayMs(minDelayMs);
	}

	public void setAgentTenantDomain(final String domainLabel, final String account, final long agentId, final Long tenantDomainId) {
		final GarsatorAgent agent = agent(domainLabel, agentId);
		agent.setDomain(DOMAINS.values().stream().filter(domain -> domain.getId().equals(tenantDomainId)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("unknown tenant domain id " + tenantDomainId)));
	}

	public void setAgentUpdateJavaJarUrl(final String domainLabel, final String account, final long agentId, final String updateJavaJarUrl) {
		agent(domainLabel, agentId).setUpdateJavaJarUrl(updateJavaJarUrl);
	}

	public void setGroupAgent(final String domainLabel, final String account, final long agentId, final String groupAgent) {
		agent(domainLabel, agentId).setGroupAgent(groupAgent);
	}

	private static GarsatorTenantDomain domain(final String domainLabel) {
		final GarsatorTenantDomain domain = DOMAINS.get(domainLabel);
		if (domain == null) {
			throw new IllegalArgumentException("unknown tenant domain " + domainLabel);
		}
		return domain;
	}

	private static GarsatorAgent agent(final String domainLabel, final Long agentId) {
		domain(domainLabel);
		final GarsatorAgent agent = AGENTS.get(agentId);
		if (agent == null) {
			throw new IllegalArgumentException("unknown agent " + agentId);
		}
		return agent;
	}

	/**
	 * A JSON round trip, as the REST client hands its records out.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T copy(final T stored) {
		return (T) MAPPER.convertValue(stored, stored.getClass());
	}

}
