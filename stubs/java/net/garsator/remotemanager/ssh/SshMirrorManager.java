package net.garsator.remotemanager.ssh;

/**
 * Stand-in for the remote manager's SSH mirror manager: this project only creates and hands it
 * on, so it declares nothing.
 */
public interface SshMirrorManager {
}
