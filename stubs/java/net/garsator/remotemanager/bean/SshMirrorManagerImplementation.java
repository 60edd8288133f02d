package net.garsator.remotemanager.bean;

import net.garsator.remotemanager.ssh.SshMirrorManager;

/**
 * Stand-in for the remote manager's SSH mirror manager: it holds nothing.
 */
public class SshMirrorManagerImplementation implements SshMirrorManager {
}
