package net.garsator.remotemanager.openvpn;

/**
 * Stand-in for the remote manager's OpenVPN mirror manager: this project only creates and hands it
 * on, so it declares nothing.
 */
public interface OpenVpnMirrorManager {
}
