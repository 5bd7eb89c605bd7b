/*
 * An operation on one hosted repository, run through five default methods with the same parameters
 * that call each other in a ring: performOperation calls process, which calls write, then update,
 * then addCommentForSettings, which calls performOperation again. An implementation breaks the
 * ring by overriding one of them, and a call to any of the five then travels round until it
 * reaches that override. If none is overridden, any call goes round the ring until the stack
 * overflows.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// A hosting operation on one repository. Implementations override exactly one of the methods below;
// each of the others leads round to it (the names are the ones the different providers use).
public interface PullRequestMerger extends OperationDelegate {
    /**
     * A field of an interface is implicitly public static final, so every implementation shares
     * this one logger.
     */
    NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.pullrequest");

    /**
     * The entry point that OperationDelegate callers use, and the start of the ring.
     */
    @Override
    default void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
        process(settings, repository, session, context, listener, consumer, progress, cancel, window);
    }

    default void process(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
        write(settings, repository, session, context, listener, consumer, progress, cancel, window);
    }

    default void write(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
        update(settings, repository, session, context, listener, consumer, progress, cancel, window);
    }

    default void update(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
        addCommentForSettings(settings, repository, session, context, listener, consumer, progress, cancel, window);
    }

    /**
     * Closes the ring: an implementation that overrides nothing here makes this call start the
     * loop again.
     */
    default void addCommentForSettings(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException {
        performOperation(settings, repository, session, context, listener, consumer, progress, cancel, window);
    }
}
