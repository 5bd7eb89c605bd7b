package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The participants of the comment threads of a repository's pull requests, by thread (a pull request's number).
public final class PullRequestComments {
    private final Map<String, List<CommentEntry>> entries;

    private PullRequestComments(@NotNull Map<String, List<CommentEntry>> entries) {
        this.entries = entries;
    }

    // the participants the query found while fetching; null if it fetched nothing yet
    @Nullable
    public static PullRequestComments from(@NotNull norterex.review.PullRequestQuery query) {
        Map<String, List<CommentEntry>> participants = query.getParticipants();
        return participants == null ? null : new PullRequestComments(new HashMap<>(participants));
    }

    @NotNull
    public static PullRequestComments empty() {
        return new PullRequestComments(new HashMap<>());
    }

    @NotNull
    public List getEntries(@NotNull String thread) {
        List<CommentEntry> list = entries.get(thread);
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    // every participant of every thread
    @NotNull
    public List<CommentEntry> getAllEntries() {
        List<CommentEntry> result = new ArrayList<>();
        for (List<CommentEntry> list : entries.values()) {
            result.addAll(list);
        }
        return result;
    }
}
