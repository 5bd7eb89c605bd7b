package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Shows the result of an action of the log (messages, opened views).
public interface Presenter {
    // opens the commit view for the root's local changes, with the given changes (TargetItem) preselected (none: all)
    void showCommit(@NotNull ConnectionSettings root, @NotNull List changes, @NotNull CertificateStore window);
}
