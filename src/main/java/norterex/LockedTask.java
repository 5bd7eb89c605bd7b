package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A hosting operation run in the background that holds locks on the repositories it works on.
public interface LockedTask {
    NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.task");

    @NotNull
    Set<RepositoryHandle> getLockKeys();

    @Nullable
    EdtTask execute(@NotNull Object sessions, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                    @NotNull CancellationToken token) throws RestException;
}
