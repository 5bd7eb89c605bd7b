/*
 * Contract for a comment filter driven by CommentProcessorRunner. It says which repositories it
 * handles and whether it is active, applies itself, and builds a ProcessingTask that reports back
 * to the runner.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface CommentProcessor extends ProcessorBase {
   boolean matches(@NotNull RepositoryHandle repository);

   boolean isActive();

   void apply();

   ProcessingTask createProcessor(ConnectionSettings settings, boolean bypass, Set additional, RefreshOptions2 listener, CommentProcessorRunner runner, HostingServices repository, CertificateStore certificateStore);
}
