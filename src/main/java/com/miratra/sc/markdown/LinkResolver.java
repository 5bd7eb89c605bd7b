/*
 * Turns an @ or # reference into a link target; null means plain text.
 */
package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;

public interface LinkResolver
{
	LinkResolver IDENTITY = new IdentityLinkResolver();

	String resolve( @NotNull String text );
}
