package net.garsator.manage.api.terminal;

/**
 * Stand-in for the management API's interactive terminal wrapper, which this project only passes
 * on (as null) to GarsatorTerminalBean.
 */
public interface InteractiveWrapper {
}
