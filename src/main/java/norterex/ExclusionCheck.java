package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Checks, before a repository-wide operation, whether it would touch paths that are excluded now.
public final class ExclusionCheck {
    // true if the operation on paths of repo must not run; with showMessage the user is told which paths are excluded
    public static boolean isExcluded(@NotNull ProjectEntry2 repo, @NotNull Paths paths, boolean recursive, boolean showMessage,
                                     @NotNull Exclusions exclusions, @NotNull ActionEnvironment environment) {
        List<String> hits = new ArrayList<>();
        for (String excluded : exclusions.getExcludedPaths(repo)) {
            if (paths.contains(excluded, recursive)) {
                hits.add(excluded);
            }
        }
        if (hits.isEmpty()) {
            return false;
        }
        if (showMessage && environment.getStore() instanceof CertificateStore) {
            Dialogs.showWarning("Excluded Paths", "The operation can't be performed now, because these paths are in use by another operation:",
                                String.join("\n", hits), true, (CertificateStore) environment.getStore());
        }
        return true;
    }
}
