package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The remotes of a repository root that point to hosting repositories, as found when the configuration was created.
public abstract class RepositoryConfig extends RepositoryHandler {
    private final List<ConfigEntry> entries;

    protected RepositoryConfig(@NotNull List<? extends ConfigEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    @NotNull
    @Override
    public List<ConfigEntry> getEntries() {
        return entries;
    }

    // whether the URL points to the host of the other URL (with subdomains: or to a host below it, e.g. www.github.com)
    protected static boolean hostMatches(@NotNull CloneUrl url, @NotNull CloneUrl other, boolean subdomains) {
        String host = hostOf(url);
        String otherHost = hostOf(other);
        if (host == null || otherHost == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        otherHost = otherHost.toLowerCase(Locale.ROOT);
        return host.equals(otherHost) || subdomains && host.endsWith("." + otherHost);
    }

    @NotNull
    protected static CloneProtocol toCloneProtocol(boolean useSsh) {
        return useSsh ? CloneProtocol.SSH : CloneProtocol.HTTP;
    }

    @Nullable
    private static String hostOf(@NotNull CloneUrl url) {
        String text = url.toString();
        if (!text.contains("://")) {
            // scp-like: git@github.com:owner/repository.git
            int at = text.indexOf('@');
            int colon = text.indexOf(':', at + 1);
            return colon > at + 1 ? text.substring(at + 1, colon) : null;
        }
        return url.toUri().getHost();
    }
}
