package net.garsator.controller.model.authentication;

/**
 * Stand-in for the management backend's model: a tenant domain. A grid shows it by its label.
 */
public class GarsatorTenantDomain {

	private Long id;

	private String domainLabel;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getDomainLabel() {
		return domainLabel;
	}

	public void setDomainLabel(final String domainLabel) {
		this.domainLabel = domainLabel;
	}

	@Override
	public String toString() {
		return domainLabel;
	}

}
