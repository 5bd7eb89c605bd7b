/*
 * Answers JSch's host-key questions for sessions opened by SshConnector.connectSession. A new or
 * changed key becomes a confirmation task, and that task's result accepts or rejects the key. When
 * the connector has no window nobody can be asked, so every key is refused.
 */
package com.miratra.dvcs.transport.ssh;

import com.jcraft.jsch.Session;

import norterex.Debug;

class HostCheckerUi
	extends JschHostPrompt
{

	final SshConnector connector;

	HostCheckerUi( SshConnector connector )
	{
		this.connector = connector;
	}

	public boolean hostKeyNew( String hostname, String remoteHostIP, String algorithm, String fingerprint )
	{
		if ( connector.window == null )
		{
			return false;
		}
		HostKeyNewTask hostKeyNewTask = new HostKeyNewTask( this, hostname, fingerprint, algorithm );
		return hostKeyNewTask.execute();
	}

	public boolean hostKeyChanged( String hostname, String remoteHostIP, String algorithm, String fingerprint, boolean newInsert, String knownHostsPath )
	{
		if ( connector.window == null )
		{
			return false;
		}
		HostKeyChangedTask hostKeyChangedTask = new HostKeyChangedTask( this, hostname, fingerprint, algorithm );
		return hostKeyChangedTask.execute();
	}

	public void hostKeyRevoked( String hostname, String fingerprint )
	{
		// A revoked key is only flagged as an unexpected event; nothing is prompted.
		Debug.unexpected();
	}
}
