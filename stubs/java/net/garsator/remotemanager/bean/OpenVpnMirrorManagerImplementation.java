package net.garsator.remotemanager.bean;

import net.garsator.remotemanager.openvpn.OpenVpnMirrorManager;

/**
 * Stand-in for the remote manager's OpenVPN mirror manager: it holds nothing.
 */
public class OpenVpnMirrorManagerImplementation implements OpenVpnMirrorManager {
}
