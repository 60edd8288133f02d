package net.garsator.agent;

/**
 * Stand-in for the agent library's constants: only the enum this project lists.
 */
public final class StaticFields {

	/**
	 * What an agent does when it meets a fault.
	 */
	public enum FaultBehaviour {
		RESTART, STOP, IGNORE
	}

	private StaticFields() {
		throw new UnsupportedOperationException("Just for static usage");
	}

}
