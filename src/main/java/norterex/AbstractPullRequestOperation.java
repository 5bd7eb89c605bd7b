package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An operation on a pull request of a hosting repository that also works on the local repository (connection
// settings): run with a session opened on the local repository; afterwards the settings are told that the operation
// changed something, so that what depends on the server is read again.
public abstract class AbstractPullRequestOperation {
    protected static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.pullrequest");

    protected AbstractPullRequestOperation(@NotNull ConnectionSettings connectionSettings, @Nullable Object subject,
                                           @NotNull OperationSettings settings, @NotNull CertificateStore store) {
    }

    // the work: repositoryHandle is the hosting repository, connection the session on the local repository;
    // consumer is given what the operation changed
    protected abstract void run(@NotNull ConnectionSettings connectionSettings, @NotNull RepositoryHandle repositoryHandle,
                                @NotNull ClientSession connection, @NotNull ToolContextArg toolContext,
                                @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer,
                                @NotNull ProgressListener progress, @NotNull CancellationToken token,
                                @NotNull CertificateStore store);
}
