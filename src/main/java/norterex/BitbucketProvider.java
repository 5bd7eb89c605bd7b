/*
 * Plugs Bitbucket into the generic refresh machinery. It names the provider, exposes the plugin's
 * capabilities as default options and reports whether a Bitbucket configuration exists for a
 * connection. It also builds a new BitbucketProjectRefresher for each refresh request.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BitbucketProvider implements RefreshProvider
{
	// the web server of Bitbucket Cloud (links to commits and the like); the system property norterex.bitbucket.url points elsewhere
	public static final CloneUrl SERVER = CloneUrl.parse(Settings.getString("bitbucket.url", "https://bitbucket.org"));

	public BitbucketProvider()
	{
	}

	@Override
	public String getName()
	{
		return "Bitbucket";
	}

	@Override
	public ProviderKind getDefaultOptions()
	{
		return BitbucketPlugin.capabilities;
	}

	@Override
	@NotNull
	public Refreshable createRefresher(ConnectionSettings context, boolean reportFailure, Set repositoryFilter, RefreshOptions2 options, RefreshSink resultHandler, HostingServices configStore, CertificateStore messageSink)
	{
		// Each call builds a fresh refresher, so the one-time failure dialog applies per refresh
		// request.
		BitbucketProjectRefresher refresher = new BitbucketProjectRefresher(context, resultHandler, reportFailure, repositoryFilter, configStore, messageSink);
		if (refresher == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return refresher;
	}

	@Override
	public boolean isConfigured(@NotNull ConnectionSettings context, @NotNull HostingServices configStore)
	{
		if (context == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (configStore == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else
		{
			// Delegates to BitbucketActionBase.hasProvider; BitbucketRefresher.findConfiguration
			// uses getProvider from the same class to fetch the configuration itself.
			return BitbucketActionBase.hasProvider(context, configStore);
		}
	}

	@Override
	public boolean supportsRepository(@NotNull RefCatalog catalog)
	{
		if (catalog == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Any non-null catalog gets false.
		return false;
	}
}
