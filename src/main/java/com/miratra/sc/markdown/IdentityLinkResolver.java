/*
 * LinkResolver that uses each reference's text unchanged as its link target.
 */
package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;

final class IdentityLinkResolver implements LinkResolver
{
	@Override
	public String resolve( @NotNull String text )
	{

		return text;
	}
}
