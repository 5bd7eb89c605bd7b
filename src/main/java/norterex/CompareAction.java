package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Options and helpers of the compare (changed files) computations.
final class CompareAction {
    // whether renamed files are detected when comparing commits
    static final boolean detectRenames = Settings.getBoolean("compare.detectRenames", true);

    private CompareAction() {
    }

    // the old state of the diff's path: at the chosen base commit; null without a base (a root commit) or when
    // the path does not exist there
    @Nullable
    static PathSegment loadFileState(@NotNull TreeDiff diff, @NotNull ClientSession session) {
        ObjectId2 commit = diff.getBase();
        if (commit == null || session.getFileContentProvider().getEntryMode(diff.getRepository(), Revision.of(commit)) == null) {
            return null;
        }
        return new PathSegment(commit, diff.getRepository());
    }
}
