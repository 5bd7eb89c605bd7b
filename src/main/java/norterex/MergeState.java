package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A squash merge in progress (git merge --squash writes SQUASH_MSG but no MERGE_HEAD): the commit being merged.
final class MergeState {
    private static final Pattern COMMIT = Pattern.compile("^commit ([0-9a-f]{40})", Pattern.MULTILINE);

    @NotNull
    private final String parentId;

    private MergeState(@NotNull String parentId) {
        this.parentId = parentId;
    }

    // the squash merge in progress; null when there is none
    @Nullable
    static MergeState load(@NotNull RepoContext2 repo) {
        String message = FileText.read(new File(repo.getRepository().getDirectory(), "SQUASH_MSG"));
        Matcher matcher = message != null ? COMMIT.matcher(message) : null;
        return matcher != null && matcher.find() ? new MergeState(matcher.group(1)) : null;
    }

    // the tip of the merged commits
    @NotNull
    String getParentId() {
        return parentId;
    }

    // labels the commits the squash merge involves: HEAD and the merged tip
    @NotNull
    static MergeLabeler createLabeler(@NotNull MergeState state, @NotNull CommitDispatcher dispatcher, @NotNull RepoContext2 repo) {
        Map<GitObjectId, List<String>> labels = new HashMap<>();
        GitObjectId head = repo.getHeadCommit();
        if (head != null) {
            labels.put(head, List.of("HEAD (squash merge in progress)"));
        }
        labels.put(repo.lookup(state.parentId), List.of("squash-merging into " + dispatcher.getName()));
        return new MergeLabeler(labels);
    }
}
