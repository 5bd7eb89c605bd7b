/*
 * Menu action labelled 'Jump To'. execute reads the commit selected in the jump context, resets
 * the file history view and runs a SelectCommentTask in the background with the task runner, the
 * shell and the scheduler. The package-private helpers block while polling: waitForCommitInfo and
 * waitForChanges check a condition through retryUntil until it holds or the tries run out.
 * createJumpItem builds a RevealFailureNotice for a target and a message.
 */
package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public final class JumpToAction extends MenuBuilder {
    final JumpContext context;
    final LogGraphLoader commit;
    final CommitLogView graphView;
    final LogFilesView historyNav;
    final CommitListModel selectionModel;
    final Settings settings;
    private final ProcessSettings taskRunner;
    private final CertificateStore scheduler;

    /**
     * Every argument is checked for null before super() runs; the failure message names the
     * argument's index, 0 to 7.
     */
    public JumpToAction(@NotNull JumpContext context, @NotNull LogGraphLoader commit, @NotNull CommitLogView graphView, @NotNull LogFilesView historyNav, @NotNull CommitListModel selectionModel, @NotNull Settings settings, @NotNull ProcessSettings taskRunner, @NotNull CertificateStore scheduler) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (graphView == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (historyNav == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (selectionModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (taskRunner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (scheduler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        super();
        this.context = context;
        this.commit = commit;
        this.graphView = graphView;
        this.historyNav = historyNav;
        this.selectionModel = selectionModel;
        this.settings = settings;
        this.taskRunner = taskRunner;
        this.scheduler = scheduler;
        this.setLabel("Jump To");
    }

    @Override
    protected void execute() {
        // The selection is read before the history view is reset, and the task gets that id, not
        // whatever is selected later.
        GitObjectId selected = this.context.getSelectedCommit();
        this.historyNav.reset();
        BackgroundRunner.run(new SelectCommentTask(this, selected), this.taskRunner, this.getShell(), true, false, this.scheduler);
    }

    @NotNull
    final EdtTask createJumpItem(JumpContext target, String message) {
        RevealFailureNotice item = new RevealFailureNotice(this, target, message);
        if (item == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return item;
        }
    }

    /**
     * Up to 30 tries with a delay of 0.1 after each failed one, 3.0 in total in Sleeper.sleep's
     * unit. The failure message names the commit's short id.
     */
    void waitForCommitInfo(FileSelection plan) {
        retryUntil(new FileSelectionCheck(this, plan), 30, 0.1D, "Commit information for " + FormatUtil.shortId(plan.getCommitId()) + " could not be determined within reasonable time.");
    }

    /**
     * Up to 10 tries 0.3 apart, which is again 3.0 in total. The failure message includes the
     * plan's path passed through Durations.format.
     */
    void waitForChanges(@NotNull FileSelection plan) {
        if (plan == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            retryUntil(new LineSelectionCheck(this, plan), 10, 0.3D, "Changes display for " + Durations.format(plan.getPath()) + " could not be loaded within reasonable time.");
        }
    }

    // checks the condition on the UI side until it holds, sleeping between tries
    @SneakyThrows
    private static void retryUntil(SelectionCondition condition, int tries, double delay, String errorMessage) {
        // Each try gets fresh one-element arrays so the lambda can hand back its result or
        // exception. done starts true, so a try where the lambda sets neither ends the loop. A
        // check's exception is rethrown at once. After the last false result a sleep still runs,
        // and then the SelectionException carrying errorMessage is thrown.
        for(int i = 0; i < tries; ++i) {
            SelectionException[] exception = new SelectionException[1];
            boolean[] done = new boolean[]{true};
            Resolver.exec(() -> {
                try {
                    done[0] = condition.apply();
                } catch (SelectionException e) {
                    exception[0] = e;
                }

            }, condition);
            if (exception[0] != null) {
                throw exception[0];
            }

            if (done[0]) {
                return;
            }

            Sleeper.sleep(delay);
        }

        throw new SelectionException(errorMessage);
    }
}
