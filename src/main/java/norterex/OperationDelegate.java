package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// The work of a hosting operation on one repository (post a comment, merge a pull request, ...), run in the background.
public interface OperationDelegate {
    void performOperation(@NotNull ConnectionSettings settings, @NotNull RepositoryHandle repository, @NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancel, @NotNull CertificateStore window) throws IOException;
}
