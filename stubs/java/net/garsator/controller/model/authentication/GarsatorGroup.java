package net.garsator.controller.model.authentication;

/**
 * Stand-in for the management backend's model: a group of operators. A grid shows it by its label.
 */
public class GarsatorGroup {

	private Long id;

	private String groupLabel;

	public Long getId() {
		return id;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getGroupLabel() {
		return groupLabel;
	}

	public void setGroupLabel(final String groupLabel) {
		this.groupLabel = groupLabel;
	}

	@Override
	public String toString() {
		return groupLabel;
	}

}
