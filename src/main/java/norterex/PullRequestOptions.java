package norterex;

import org.jetbrains.annotations.NotNull;

// What happens after a hosting operation changed something on the server (e.g. the comments are read again).
public interface PullRequestOptions {
    void operationFinished(@NotNull ConnectionSettings settings);
}
