package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A hosting provider whose pull requests can be refreshed for a repository root (Bitbucket, Bitbucket Server, GitHub).
public interface RefreshProvider {
    @NotNull
    String getName();

    // the icons the provider's pull requests are shown with
    @NotNull
    ProviderKind getDefaultOptions();

    // the refresh of the pull requests of the root (or only of the given repositories); results go to the sink
    @NotNull
    Refreshable createRefresher(@NotNull ConnectionSettings settings, boolean reportFailure, @Nullable Set repositories, @NotNull RefreshOptions2 options,
                                @NotNull RefreshSink sink, @NotNull HostingServices context, @NotNull CertificateStore window);

    // true if an account of the provider is configured for a remote of the root
    boolean isConfigured(@NotNull ConnectionSettings settings, @NotNull HostingServices context);

    // true if the provider recognizes the repository by its remotes alone
    boolean supportsRepository(@NotNull RefCatalog catalog);
}
