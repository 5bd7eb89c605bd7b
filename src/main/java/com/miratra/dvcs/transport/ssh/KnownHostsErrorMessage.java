package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.RichText;
import norterex.Notification;
import norterex.NotificationAction;
import norterex.NotificationOwner;
import norterex.Severity;

class KnownHostsErrorMessage
	extends Notification
{

	final String text;

	KnownHostsErrorMessage( String key, String title, String summary, Severity severity, NotificationAction action, boolean dismissible, NotificationOwner dismissibleOwner, String text )
	{
		super( key, title, summary, severity, action, dismissible, dismissibleOwner );
		this.text = text;
	}

	@Override
	public void appendDetails( @NotNull RichText richText )
	{
		richText.append( text );
	}
}
