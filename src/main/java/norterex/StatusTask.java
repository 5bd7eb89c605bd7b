package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Scans the working tree status of a repository and opens the result (e.g. the commit dialog) on the UI thread.
public abstract class StatusTask extends AbstractStatusCommand {
    private String gitDirPath;
    @Nullable
    private CommitChecks checks;

    protected StatusTask(@NotNull ToolItem root, @NotNull RefreshOptions options) {
        super(new EverythingFilter(ChangeSelection.EMPTY), root, options);
    }

    // Runs before the scan: checks for cancellation, remembers the message Git prepared and reads the checks a
    // commit there must pass (the committer's name and e-mail address).
    protected void prepare(@NotNull ClientSession client, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws CommandException {
        CancelledException.throwIfCancelled(cancel);
        // what FileOpenTask's commit dialog starts with: the message Git prepared (MERGE_MSG, e.g. of a revert), not the Git directory
        String prepared = client.getContext().readMessage();
        gitDirPath = prepared.isEmpty() ? null : prepared;
        Config config = client.getContext().getRepository().getConfig();
        String name = config.getString("user", null, "name");
        String email = config.getString("user", null, "email");
        java.util.List<CommitCheck> list = new java.util.ArrayList<>();
        list.add(new CommitCheck(name != null ? name : "", ".*\\S.*"));
        list.add(new CommitCheck(email != null ? email : "", "[^@\\s]+@[^@\\s]+"));
        checks = new CommitChecks(list);
    }

    // Shows the changes found; checks: those a commit of them must pass.
    protected abstract void open(@NotNull StatusEntryList changes, @Nullable String gitDirPath, @Nullable CommitChecks checks);

    @Override
    protected void executeOn(@NotNull ClientSession session, @NotNull ProgressListener progress, @NotNull CancellationToken cancel)
            throws ApiException3 {
        prepare(session, progress, cancel);
        super.executeOn(session, progress, cancel);
    }

    @Override
    protected void processEntries(@NotNull StatusEntryList entries, CertificateStore window) {
        open(entries, gitDirPath, checks);
    }
}
