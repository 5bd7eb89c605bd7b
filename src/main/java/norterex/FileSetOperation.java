package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An operation on a set of files of one repository, run in the background with an open session.
public abstract class FileSetOperation {
    protected static final NamedLogger LOGGER = LoggerFactory.getLogger("norterex.operation");

    private final List paths;

    protected FileSetOperation(@NotNull Collection paths) {
        this.paths = Collections.unmodifiableList(new ArrayList(paths));
    }

    @NotNull
    public final List getPaths() {
        return paths;
    }

    // only on the files of the repository (all files when null)
    final void run(@Nullable java.io.File repository, @NotNull ClientSession session, @NotNull ToolContextArg ctx, @NotNull FileRefresher fileHandler,
                   @NotNull ProgressListener progress, @NotNull CancellationToken cancelToken) throws ApiException3 {
        // the operations work on the files' paths within the repository
        List repoPaths = new ArrayList();
        for (Object path : paths) {
            if (repository == null || !(path instanceof ToolItem) || repository.equals(((ToolItem) path).getRepo())) {
                repoPaths.add(path instanceof ToolItem ? ((ToolItem) path).getPath() : path);
            }
        }
        execute(repoPaths, session, ctx, fileHandler, progress, cancelToken);
    }

    protected abstract void execute(List paths, ClientSession session, ToolContextArg ctx, FileRefresher fileHandler,
                                    ProgressListener progress, CancellationToken cancelToken) throws ApiException3;
}
