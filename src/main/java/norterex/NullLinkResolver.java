/*
 * A LinkResolver that resolves nothing: resolve returns null for every non-null link and rejects
 * null. There is one shared instance, since the constructor is private.
 */
package norterex;

import com.miratra.sc.markdown.LinkResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class NullLinkResolver implements LinkResolver
{
	public static final NullLinkResolver INSTANCE = new NullLinkResolver();

	private NullLinkResolver()
	{
	}

	@Override
	@Nullable
	public String resolve(@NotNull String link)
	{
		if (link == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else
		{
			return null;
		}
	}
}
