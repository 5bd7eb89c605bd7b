/*
 * Builds the URLs offered for a submodule: the location first, then a relative form when one can
 * be derived and differs from it. relativize succeeds only when scheme and authority are equal and
 * both URLs have paths. It finds the shared leading path segments, then climbs out of the base's
 * remaining directories.
 */
package norterex;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The URLs a submodule may be registered with: its location, and, when it lies on the same server as the
// repository it is added to, the location relative to that repository's URL.
public final class UrlSuggestions {
    @NotNull
    public static List<String> suggest(@NotNull String location, @Nullable String repositoryUrl) {
        List<String> urls = new ArrayList<>();
        urls.add(location);
        if (repositoryUrl != null) {
            String relative = relativize(location, repositoryUrl);
            if (relative != null && !urls.contains(relative)) {
                urls.add(relative);
            }
        }
        return urls;
    }

    // e.g. https://host/group/lib.git against https://host/group/app.git -> ../lib.git
    @Nullable
    private static String relativize(@NotNull String location, @NotNull String repositoryUrl) {
        try {
            URI target = URI.create(location);
            URI base = URI.create(repositoryUrl);
            if (target.getScheme() == null || !target.getScheme().equals(base.getScheme())
                    || target.getAuthority() == null || !target.getAuthority().equals(base.getAuthority())
                    || target.getPath() == null || base.getPath() == null) {
                return null;
            }
            String[] from = base.getPath().split("/");
            String[] to = target.getPath().split("/");
            int common = 0;
            // The base's last segment is the repository itself and never joins the shared prefix.
            // For example, /group/app.git splits to "", "group", "app.git" and /group/lib.git to
            // "", "group", "lib.git", which gives common = 2.
            while (common < from.length - 1 && common < to.length && from[common].equals(to[common])) {
                common++;
            }
            // The first ".." leaves the base repository. Each unmatched base directory adds "/..",
            // then the rest of the target follows. With common = 2 no "/.." is added, and
            // "/lib.git" gives ../lib.git.
            StringBuilder result = new StringBuilder("..");
            for (int i = common; i < from.length - 1; i++) {
                result.append("/..");
            }
            for (int i = common; i < to.length; i++) {
                result.append('/').append(to[i]);
            }
            return result.toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
