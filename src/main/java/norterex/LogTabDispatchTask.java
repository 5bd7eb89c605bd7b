package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reveals what a log was asked to show (a commit or branch of a LogSelection) in an open LogTab:
// resolves the commit in the background, reveals it in the graph on the UI thread.
final class LogTabDispatchTask implements TaskBody {
    private final LogTab logTab;
    private final LogSelection selection;

    LogTabDispatchTask(@NotNull LogTab logTab, @NotNull LogSelection selection) {
        this.logTab = logTab;
        this.selection = selection;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                       @NotNull CertificateStore window) throws ApiException3 {
        RefLabel label = selection.getSource();
        ObjectId2 commit;
        try (ClientSession client = ((RefreshOptions2) session).open(((LogState) logTab.logModel.getRepository()).getSource().getEntry())) {
            RepoContext2 context = client.getContext();
            commit = label != null ? context.resolveLabel(label) : context.getHeadCommit();
        }
        if (commit == null || cancellation.isCancelled()) {
            return null;
        }
        RefSelection refs = new RefSelection(commit, selection.getBranch(), SelectionMode.SET);
        return w -> logTab.navigator.handle(new RevealRequest(refs));
    }
}
