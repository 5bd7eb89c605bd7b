/*
 * Notification shown when the known_hosts file cannot be read and no window is available. It
 * passes the usual notification settings to its superclass and renders only the given text as its
 * body in describe().
 */
package com.miratra.dvcs.transport.ssh;

import org.jetbrains.annotations.NotNull;

import norterex.RichText;
import norterex.Notification;
import norterex.NotificationButtons;
import norterex.ResourceProvider;
import norterex.NotificationSeverity;

class KnownHostsErrorMessage
	extends Notification
{

	final String text;

	KnownHostsErrorMessage( String key, String title, String summary, NotificationSeverity severity, NotificationButtons action, boolean dismissible, ResourceProvider dismissibleOwner, String text )
	{
		super( key, title, summary, severity, action, dismissible, dismissibleOwner );
		this.text = text;
	}

	@Override
	public void describe( @NotNull RichText richText )
	{
		richText.append( text );
	}
}
