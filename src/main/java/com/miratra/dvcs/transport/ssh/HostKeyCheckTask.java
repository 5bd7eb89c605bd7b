/*
 * Wraps one host-key confirmation as a task whose dialog shows host, port, key algorithm and
 * fingerprint, parented to the connector's window. newKey tells the dialog whether the key is
 * unknown or differs from a stored one; SshConnector passes true unless a known_hosts line for the
 * host held another key.
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.ConfirmationTask;
import norterex.ConfirmDialog2;

class HostKeyCheckTask
	extends ConfirmationTask
{

	final String hostname;
	final int port;
	final String algorithm;
	final String fingerprint;
	final boolean newKey;
	final SshConnector connector;

	HostKeyCheckTask( SshConnector connector, String hostname, int port, String algorithm, String fingerprint, boolean newKey )
	{
		this.connector = connector;
		this.hostname = hostname;
		this.port = port;
		this.algorithm = algorithm;
		this.fingerprint = fingerprint;
		this.newKey = newKey;
	}

	@Override
	@NotNull
	protected ConfirmDialog2 createDialog()
	{
		return HostKeyDialogs.create( hostname, port, algorithm, fingerprint, newKey, connector.window );
	}
}
