package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Git operation run on each of a set of repositories (ProjectEntry2), one after the other, each with a session
// of its own; queued like any repository operation (its repository is the first of the set). What the runs return
// for the UI thread runs there together at the end.
public abstract class ProjectSetOperation extends RepoOperation {
    protected static final NamedLogger LOGGER = LoggerFactory.getLogger("norterex.operation");

    @NotNull
    private final Set projects;
    private final boolean stopOnError;

    // stopOnError: a failing repository ends the operation; otherwise its error is reported and the next one runs
    protected ProjectSetOperation(@NotNull Set projects, boolean stopOnError) {
        super((ProjectEntry2) projects.iterator().next());
        this.projects = Collections.unmodifiableSet(new LinkedHashSet(projects));
        this.stopOnError = stopOnError;
    }

    // the work on one repository: item is its root, session is open on it
    @Nullable
    protected abstract EdtTask execute(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg ctx,
                                       @NotNull ItemRefresher listener, @NotNull ProgressListener progress,
                                       @NotNull CancellationToken cancelToken) throws ApiException3;

    @Nullable
    @Override
    protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellation) throws ApiException3 {
        ItemRefresher refresher = new ItemRefresher() {
            @Override
            public void onProgress(@NotNull ToolItem changed, @NotNull FileAccess access, boolean workingTree) {
                listener.onProgress(changed, access, workingTree);
            }
        };
        List<EdtTask> results = new ArrayList<>();
        for (Object project : projects) {
            if (cancellation.isCancelled()) {
                break;
            }
            ProjectEntry2 entry = (ProjectEntry2) project;
            try {
                EdtTask result;
                if (entry.equals(session.getEntry())) {
                    result = execute(item, session, context, refresher, progress, cancellation);
                } else {
                    int flags = ClientSession.MUST_EXIST | (session.isBackground() ? ClientSession.BACKGROUND : 0);
                    try (ClientSession other = new ClientSession(entry, flags)) {
                        result = execute(new FileToolItem(entry, RepoPath.ROOT), other, context, refresher, progress, cancellation);
                    }
                }
                if (result != null) {
                    results.add(result);
                }
            } catch (ApiException3 e) {
                if (stopOnError) {
                    throw e;
                }
                context.addError(entry.getDirectory() + ": " + e.getMessage());
            }
        }
        if (results.isEmpty()) {
            return null;
        }
        return window -> {
            for (EdtTask result : results) {
                result.runInEdt(window);
            }
        };
    }
}
