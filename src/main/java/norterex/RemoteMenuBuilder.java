package norterex;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The log's commit menu items for the remote branches at the clicked commit: the log registers no actions for
// them beyond Push, which PushAction.invoke adds, so none.
final class RemoteMenuBuilder {
    static void addItems(@Nullable Point point, @NotNull LogModel model, @NotNull MenuSink menu, @NotNull RefDropTarget host,
                         @NotNull CommitCache commits, @NotNull CertificateStore certificates) {
    }
}
