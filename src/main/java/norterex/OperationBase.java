/*
 * Base of hosting operations that run off the UI thread. run opens one client session, calls
 * performOperation for each repository in turn with that session, and collects the failures; the
 * returned step then reports them together on the UI thread and notifies the options. Subclasses
 * supply only the work done on each repository.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A background operation on one or more hosting repositories of a local repository: runs performOperation for each
// repository in a session on the local repository, reports problems and then lets the options refresh.
public abstract class OperationBase implements ToolCommand {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.operation");

    private final ConnectionSettings settings;
    private final List<RepositoryHandle> repositories;
    private final PullRequestOptions options;
    private final CertificateStore window;

    protected OperationBase(@NotNull ConnectionSettings settings, @NotNull Collection<RepositoryHandle> repositories, @NotNull PullRequestOptions options, @NotNull CertificateStore window) {
        this.settings = settings;
        // The list is copied, so later changes to the caller's collection do not alter which
        // repositories the operation visits.
        this.repositories = new ArrayList<>(repositories);
        this.options = options;
        this.window = window;
    }

    protected abstract void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException, RestException;

    @Nullable
    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        List<String> errors = new ArrayList<>();
        // Messages go to the log, and errors the tool context reports go into the same list as the
        // caught exceptions.
        ToolContextArg context = new BackgroundToolContext(LOG::info, errors::add);
        ToolListenerArg listener = new ToolListenerArg() {
        };
        // One session serves every repository and is closed when the loop ends, even if an
        // unchecked exception escapes.
        try (ClientSession session = new ClientSession(settings, ClientSession.BACKGROUND)) {
            for (RepositoryHandle repository : repositories) {
                try {
                    performOperation(settings, repository, session, context, listener, ItemConsumer.NO_OP, progress, token, window);
                } catch (IOException e) {
                    LOG.error(e);
                    // An IOException stops only this repository; the loop continues with the next
                    // one.
                    errors.add(e.getMessage());
                }
            }
        }
        return w -> {
            if (!errors.isEmpty()) {
                ErrorReporter2.report(new ApiException3(String.join("\n", errors)), false, w);
            }
            // Runs whether or not any errors were reported.
            options.operationFinished(settings);
        };
    }
}
