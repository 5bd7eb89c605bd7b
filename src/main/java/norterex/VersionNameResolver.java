/*
 * Collects the tags under the configured version tag prefix. It keeps those whose suffix is made
 * only of dotted numbers and whose commit can be reached from the base branch, then takes the
 * numerically highest and raises its last part. If the base does not resolve or no tag qualifies,
 * the result is 0.0.1. The cancellation token is checked before each tag, and I/O failures are
 * wrapped in ApiException3.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

// Suggests the version of a new hotfix: the highest version tag reachable from the base branch, its last number raised by one.
public final class VersionNameResolver {

    @NotNull
    public static String resolve(@NotNull Branch base, @NotNull RefFilter flowSettings, @NotNull RepoHandle repoHandle,
                                 @NotNull ThemeSource flowOptions, @NotNull CancellationToken cancellation) throws ApiException3 {
        String prefix = Constants.R_TAGS + flowSettings.getVersionTagPrefix();
        Repository repository = repoHandle.getRepository().getRepository();
        String best = null;
        try (RevWalk walk = new RevWalk(repository)) {
            ObjectId baseId = repository.resolve(base.getFullName());
            if (baseId == null) {
                return "0.0.1";
            }
            RevCommit baseCommit = walk.parseCommit(baseId);
            List<Ref> tags = repository.getRefDatabase().getRefsByPrefix(prefix);
            for (Ref tag : tags) {
                if (cancellation.isCancelled()) {
                    throw new UserCancelledException();
                }
                String version = tag.getName().substring(prefix.length());
                // Drops suffixes such as 1.2-rc or 1..2, so that compare and increment can parse
                // every part as a long.
                if (!version.matches("\\d+(\\.\\d+)*")) {
                    continue;
                }
                RevCommit tagged = walk.parseCommit(tag.getObjectId());
                // isMergedInto is true when the tagged commit is the base commit or one of its
                // ancestors.
                if (walk.isMergedInto(tagged, baseCommit) && (best == null || compare(version, best) > 0)) {
                    best = version;
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return best != null ? increment(best) : "0.0.1";
    }

    // 1.2.3 -> 1.2.4
    @NotNull
    static String increment(@NotNull String version) {
        // With no dot, dot is -1, so head is empty and the whole string is parsed: 7 gives 8, and
        // 1.2.9 gives 1.2.10.
        int dot = version.lastIndexOf('.');
        String head = dot >= 0 ? version.substring(0, dot + 1) : "";
        return head + (Long.parseLong(version.substring(dot + 1)) + 1);
    }

    private static int compare(@NotNull String a, @NotNull String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        // Missing parts count as 0, so 1.2 equals 1.2.0, and 1.10 ranks above 1.9 because the
        // parts are compared as numbers.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? Long.parseLong(left[i]) : 0;
            long r = i < right.length ? Long.parseLong(right[i]) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }
}
