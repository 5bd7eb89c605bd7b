package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the push dialog for a commit with push.
public interface CommitExtras {
    // afterCommit: opened right after committing; multiTab: the dialog offers one tab per repository
    void show(boolean afterCommit, boolean multiTab, @NotNull PushCallback callback, @NotNull CertificateStore context);
}
