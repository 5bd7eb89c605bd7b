package norterex;

import org.jetbrains.annotations.NotNull;

// Tells what a changed file below the .git directory (path relative to it) means for the refresh.
public final class AdminPathClassifier {

    @NotNull
    public static AdminPathKind classify(@NotNull RepoPath path, @NotNull FileAccess access) {
        String name = path.getPath();
        if (name.endsWith(".lock") || name.startsWith("objects/") || name.startsWith("logs/")
                || name.startsWith("hooks/") || name.startsWith("info/") || name.startsWith("modules/")) {
            return AdminPathKind.IGNORED;
        }
        if (name.equals("index") || name.equals("sparse-checkout")) {
            return AdminPathKind.WORKING_TREE;
        }
        if (name.equals("HEAD") || name.endsWith("_HEAD") || name.equals("packed-refs") || name.equals("config")
                || name.startsWith("refs/") || name.startsWith("rebase-merge") || name.startsWith("rebase-apply")
                || name.startsWith("sequencer") || name.equals("MERGE_MSG") || name.equals("MERGE_MODE")) {
            return AdminPathKind.STATE;
        }
        // the .git directory itself, read as a whole
        if (name.isEmpty() || access == FileAccess.FULL) {
            return AdminPathKind.STATE;
        }
        return AdminPathKind.IGNORED;
    }
}
