/*
 * Setting ssh.readTimeout in seconds, default 3600, read once by SshConnector for all clients.
 */
package com.miratra.dvcs.transport.ssh;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class ReadTimeoutProp
	extends @QPropDescI( key = "ssh.readTimeout", def = 3600, desc = "The read timeout in s for the built-in SSH client." ) IntProperty
{
}
