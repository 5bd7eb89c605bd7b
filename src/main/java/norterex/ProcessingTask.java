package norterex;

import org.jetbrains.annotations.NotNull;

// A background refresh of hosting data (pull requests, comments) for a repository; reports its progress as text.
public interface ProcessingTask {
    void refresh(@NotNull TextSink sink, @NotNull CancellationToken token);
}
