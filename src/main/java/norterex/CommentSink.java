package norterex;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

// Receives the repositories whose comments and pull requests are to be read again.
public interface CommentSink extends CustomCommentFilter {
    void processItems(@Nullable Set repositories);
}
