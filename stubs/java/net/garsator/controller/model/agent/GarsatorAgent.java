package net.garsator.controller.model.agent;

import java.util.Date;

import net.garsator.agent.StaticFields;
import net.garsator.controller.model.authentication.GarsatorGroup;
import net.garsator.controller.model.authentication.GarsatorOperator;
import net.garsator.controller.model.authentication.GarsatorTenantDomain;

/**
 * Stand-in for the management backend's model: an agent of a tenant domain.
 */
public class GarsatorAgent {

	private Long id;

	private String agentSecret;

	private boolean approved;

	private GarsatorTenantDomain domain;

	private StaticFields.FaultBehaviour faultBehaviour;

	private String groupAgent;

	private String label;

	private String lastConfigurationSerial;

	private Long lastModified;

	private GarsatorOperator owner;

	private GarsatorGroup ownerGroup;

	private String preconfiguredSecret;

	private Date registerDate;

	private Long reportedPropertiesMaxDelayMs;

	private Integer reportedPropertiesMessageSize;

	private Long reportedPropertiesMinDelayMs;

	private String serial;

	private Date updateDate;

	private String updateJavaJarUrl;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getAgentSecret() {
		return agentSecret;
	}

	public void setAgentSecret(final String agentSecret) {
		this.agentSecret = agentSecret;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(final boolean approved) {
		this.approved = approved;
	}

	public GarsatorTenantDomain getDomain() {
		return domain;
	}

	public void setDomain(final GarsatorTenantDomain domain) {
		this.domain = domain;
	}

	public StaticFields.FaultBehaviour getFaultBehaviour() {
		return faultBehaviour;
	}

	public void setFaultBehaviour(final StaticFields.FaultBehaviour faultBehaviour) {
		this.faultBehaviour = faultBehaviour;
	}

	public String getGroupAgent() {
		return groupAgent;
	}

	public void setGroupAgent(final String groupAgent) {
		this.groupAgent = groupAgent;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getLastConfigurationSerial() {
		return lastConfigurationSerial;
	}

	public void setLastConfigurationSerial(final String lastConfigurationSerial) {
		this.lastConfigurationSerial = lastConfigurationSerial;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public void setLastModified(final Long lastModified) {
		this.lastModified = lastModified;
	}

	public GarsatorOperator getOwner() {
		return owner;
	}

	public void setOwner(final GarsatorOperator owner) {
		this.owner = owner;
	}

	public GarsatorGroup getOwnerGroup() {
		return ownerGroup;
	}

	public void setOwnerGroup(final GarsatorGroup ownerGroup) {
		this.ownerGroup = ownerGroup;
	}

	public String getPreconfiguredSecret() {
		return preconfiguredSecret;
	}

	public void setPreconfiguredSecret(final String preconfiguredSecret) {
		this.preconfiguredSecret = preconfiguredSecret;
	}

	public Date getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(final Date registerDate) {
		this.registerDate = registerDate;
	}

	public Long getReportedPropertiesMaxDelayMs() {
		return reportedPropertiesMaxDelayMs;
	}

	public void setReportedPropertiesMaxDelayMs(final Long reportedPropertiesMaxDelayMs) {
		this.reportedPropertiesMaxDelayMs = reportedPropertiesMaxDelayMs;
	}

	public Integer getReportedPropertiesMessageSize() {
		return reportedPropertiesMessageSize;
	}

	public void setReportedPropertiesMessageSize(final Integer reportedPropertiesMessageSize) {
		this.reportedPropertiesMessageSize = reportedPropertiesMessageSize;
	}

	public Long getReportedPropertiesMinDelayMs() {
		return reportedPropertiesMinDelayMs;
	}

	public void setReportedPropertiesMinDelayMs(final Long reportedPropertiesMinDelayMs) {
		this.reportedPropertiesMinDelayMs = reportedPropertiesMinDelayMs;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(final String serial) {
		this.serial = serial;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(final Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getUpdateJavaJarUrl() {
		return updateJavaJarUrl;
	}

	public void setUpdateJavaJarUrl(final String updateJavaJarUrl) {
		this.updateJavaJarUrl = updateJavaJarUrl;
	}

}
