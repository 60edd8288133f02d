package net.garsator.controller.model.authentication;

/**
 * Stand-in for the management backend's model: an operator (user) of a tenant domain. A grid shows
 * it by its user name.
 */
public class GarsatorOperator {

	private Long id;

	private String userName;

	private String userEmail;

	private GarsatorTenantDomain domain;

	private boolean approved;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(final String userEmail) {
		this.userEmail = userEmail;
	}

	public GarsatorTenantDomain getDomain() {
		return domain;
	}

	public void setDomain(final GarsatorTenantDomain domain) {
		this.domain = domain;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(final boolean approved) {
		this.approved = approved;
	}

	@Override
	public String toString() {
		return userName;
	}

}
