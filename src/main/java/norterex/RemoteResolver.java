/*
 * Chooses one remote for a repository connection. pickRemote first accepts a candidate named by
 * the branch's configured remote, then the only active remote, then the single default remote,
 * then the sole non-default remote; otherwise it returns null. resolve adds an asynchronous
 * message when nothing is found. resolveAll applies resolve to a set of connections and gives up
 * on the first failure.
 */
package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteResolver {

  @Nullable
  public static Map resolveAll(@NotNull Set connections, @Nullable String title, boolean refetchIfEmpty, @Nullable CertificateStore descriptor) {
    final Map matches = new HashMap();
    for (final ConnectionSettings connection : (Set<ConnectionSettings>)connections) {
      RemoteMatch match = resolve(connection, connection.getBranchRef(), title, refetchIfEmpty, descriptor);
      // One unresolved connection makes the whole result null, never a partial map.
      if (match == null) {
        return null;
      }
      matches.put(connection, match);
    }

    return matches;
  }

  @Nullable
  public static RemoteMatch resolve(@NotNull ConnectionSettings connection, @Nullable BranchRef2 refname, @Nullable String title, boolean refetchIfEmpty, @Nullable CertificateStore descriptor) {
    RemoteMatch match = resolveFor(refname, connection.getRefCatalog(), refetchIfEmpty);
    // The message appears only when both a title and a certificate store are given; the null
    // result is returned either way.
    if (match == null && descriptor != null && title != null) {
      Dialogs.showAsyncMessage(title, "No remote detected.",
                               "To perform the operation the repository configuration for " + connection.getDirectory()
                                   .getAbsolutePath() + " must contain one uniquely determined remote.", false, descriptor);
    }
    return match;
  }

  @Nullable
  public static RemoteMatch resolveFor(@Nullable BranchRef2 refname, @NotNull RefCatalog catalog, boolean refetchIfEmpty) {
    final List remotes = RemoteMatchCollector.collect(catalog, true);

    return pickRemote(refname, catalog, remotes, refetchIfEmpty);
  }

  @Nullable
  public static RemoteMatch pickRemote(@Nullable BranchRef2 refname, RefCatalog catalog, List remotes, boolean refetchIfEmpty) {
    RemoteMatch defaultMatch = null;
    RemoteMatch singletonMatch = null;
    boolean singletonMatchAmbiguous = false;

    // Computed before the loop; a candidate with this name is returned immediately and beats every
    // other rule.
    final String configuredName = getConfiguredName(refname, catalog, refetchIfEmpty);

    for (RemoteMatch remoteMatch : (List<RemoteMatch>)remotes) {
      ServerEntry server = remoteMatch.getServer();
      if (!server.isInactive()) {
        continue;
      }

      RemoteConfig config = server.getServerInfo();

      if (Objects.equals(config.getName(), configuredName)) {
        return remoteMatch;
      }

      if (config.isDefault()) {
        if (defaultMatch != null) {
          // A second default remote throws ApiException instead of picking one.
          throw new ApiException();
        }
        defaultMatch = remoteMatch;
      } else if (!singletonMatchAmbiguous) {
        // a second candidate makes the non-default choice ambiguous
        if (singletonMatch == null) {
          singletonMatch = remoteMatch;
        } else {
          // Example: two non-default candidates A and B leave singletonMatch null for good, and a
          // third cannot revive it because the ambiguous flag blocks further assignments.
          singletonMatch = null;
          singletonMatchAmbiguous = true;
        }
      }
    }

    RemoteMatch activeMatch = null;

    // Exactly one active remote is returned. A second active one returns null at once, ahead of
    // the default and singleton fallbacks.
    for (RemoteMatch remote1 : (List<RemoteMatch>)remotes) {
      if (!remote1.getServer().isActive()) {
        continue;
      }

      if (activeMatch == null) {
        activeMatch = remote1;
      } else {
        return null;
      }
    }

    if (activeMatch != null) {
      return activeMatch;
    }

    if (defaultMatch != null) {
      return defaultMatch;
    }

    if (singletonMatch != null) {
      return singletonMatch;
    }

    return null;
  }

  @Nullable
  private static String getConfiguredName(@Nullable BranchRef2 refname, @NotNull RefCatalog catalog, boolean refetchIfEmpty) {
    // Only TrackingRefEndpoints carry a configured remote. A null refname or any other endpoint
    // kind gives null, leaving pickRemote to its other rules.
    final RefEndpoints refs = refname != null ? catalog.getEndpoints(refname) : null;
    if (!(refs instanceof TrackingRefEndpoints)) {
      return null;
    }

    TrackingRefEndpoints trackingRefs = (TrackingRefEndpoints)refs;

    RemoteConfig configuredRemote = null;
    // With refetchIfEmpty, the preferred remote is tried first and then the catalog's default
    // remote; in both modes the tracked remote is the last resort.
    if (refetchIfEmpty) {
      configuredRemote = trackingRefs.getPreferredRemote();
      if (configuredRemote == null) {
        configuredRemote = catalog.getDefaultRemote();
      }
    }
    if (configuredRemote == null) {
      configuredRemote = trackingRefs.getRemote();
    }

    if (configuredRemote == null) {
      return null;
    }

    return configuredRemote.getName();
  }
}
