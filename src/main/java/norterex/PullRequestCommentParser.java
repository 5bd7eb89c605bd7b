package norterex;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

// Turns a comment of a pull request, as the hosting server's REST API returns it, into a Comment (made by the
// factory) and registers it by its id; deleted comments and comments without author are left out.
public interface PullRequestCommentParser {
    void processComment(@NotNull JSONObject object, @NotNull PullRequest pullRequest, @NotNull CommentFactory factory,
                        @Nullable Comment parent, @NotNull Map<Long, Comment> comments) throws IOException;
}
