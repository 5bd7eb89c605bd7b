/*
 * Setting ssh.connectTimeout in seconds, default 10, read once by SshConnector for SSHJ connects
 * only.
 */
package com.miratra.dvcs.transport.ssh;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class ConnectTimeoutProp
	extends @QPropDescI( key = "ssh.connectTimeout", def = 10, desc = "The connect timeout in s for the built-in SSHJ-SSH client." ) IntProperty
{
}
