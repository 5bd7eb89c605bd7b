package norterex;

import com.miratra.sc.markdown.LinkResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Resolves the references in review comments written in Markdown: "#<number>" selects the commit or pull request in
// the log, "@<name>" mails a participant of the comment threads.
public final class CommentMarkdown implements LinkResolver {
    private final PullRequestComments comments;

    public CommentMarkdown(@NotNull PullRequestComments comments) {
        this.comments = comments;
    }

    @Override
    @Nullable
    public String resolve(@NotNull String text) {
        if (text.startsWith("#")) {
            return "norterex://selectCommit?" + text;
        }
        if (text.startsWith("@")) {
            String name = text.substring(1);
            for (CommentEntry entry : comments.getAllEntries()) {
                if (entry.getName().equalsIgnoreCase(name) && entry.getEmail() != null) {
                    return "mailto:" + entry.getEmail();
                }
            }
        }
        return null;
    }
}
