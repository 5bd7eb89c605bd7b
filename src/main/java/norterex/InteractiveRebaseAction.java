package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.errors.IllegalTodoFileModification;
import org.eclipse.jgit.lib.RebaseTodoLine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Interactive rebase of the current branch: the commits after the given base are listed (oldest first) and
// the user sets per commit what to do (pick, reword, edit, squash, fixup, drop); new messages are edited too.
public final class InteractiveRebaseAction extends GitSelectionAction {

    public InteractiveRebaseAction(@NotNull CommitSelectionModel files, @NotNull FilesViewContext context, @NotNull ActionHost host,
                                   @NotNull TaskRunner runner, @NotNull ViewRegistry views, @NotNull CommitTextEditor editor) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (MergeChecks.check(getWorkTree(), "Interactive Rebase", true, true, getWindow())) {  // as the other rebases and Interactive Rebase From
            return;
        }
        CommitRow from = getModel().getCommitMode().getSelected();  // Interactive Rebase From the commit of the Outgoing view's menu
        String base = askText("Interactive Rebase", "Enter the commit after which the commits of the current branch are rebased.",
                from != null ? from.getCommitId().getName() + "~1" : "HEAD~5");
        if (base == null) {
            return;
        }
        CertificateStore window = getWindow();
        Display display = Display.getCurrent();
        runGit("Interactive Rebase", git -> rebase(git, base, window, display, GitSelectionAction::log));
    }

    // the interactive rebase of the commits after base, its steps and messages edited in the window (also for the log's
    // Interactive Rebase From, rebaseFrom); log takes what is reported
    static void rebase(@NotNull org.eclipse.jgit.api.Git git, @NotNull String base, @NotNull CertificateStore window, @NotNull Display display,
                       @NotNull java.util.function.Consumer<String> log) throws org.eclipse.jgit.api.errors.GitAPIException, java.io.IOException {
        if (git.getRepository().resolve(base) == null) {
            throw new java.io.IOException("Unknown commit: " + base);
        }
        org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(base);  // the base, as the steps may reorder the commits
        RebaseResult result;
        try {
            result = git.rebase().setUpstream(base).runInteractively(new RebaseCommand.InteractiveHandler() {
                @Override
                public void prepareSteps(List<RebaseTodoLine> steps) {
                    boolean[] go = {false};
                    display.syncExec(() -> go[0] = editSteps(window, steps));
                    if (!go[0]) {
                        throw new CancellationException();
                    }
                }

                @Override
                public String modifyCommitMessage(String message) {
                    return editMessage(window, display, message);
                }
            }).call();
        } catch (CancellationException e) {
            // as with Git, a cancelled or emptied list of steps leaves the branch as it was
            git.rebase().setOperation(RebaseCommand.Operation.ABORT).call();
            log.accept("Nothing to do; the rebase was aborted.");
            return;
        }
        GitSelectionAction.applyModes(git, before);  // of a stopped rebase's conflicting files too
        if (result.getStatus() == RebaseResult.Status.EDIT || result.getStatus() == RebaseResult.Status.STOPPED) {
            RebaseControlAction.markStop(git, result);
            display.asyncExec(() -> Dialogs.showMessage("Interactive Rebase", "The rebase stopped (" + result.getStatus() + ").",
                    "Change the working tree as needed, then continue the rebase.", true, window));
        } else if (!result.getStatus().isSuccessful()) {
            throw new java.io.IOException("Rebasing onto " + base + ": " + result.getStatus()
                    + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : ""));
        }
    }

    // the log's Interactive Rebase From: the commits after the selected one, in the background (it rebased HEAD onto the
    // commit, which left the branch as it was)
    static void rebaseFrom(@NotNull GitObjectId commit, @NotNull ConnectionSettings root, @NotNull RebaseOptions options, @NotNull RebaseConfig config) {
        if (RebaseGuard.isBlocked(root, "Interactive Rebase", true, true, options, config)) {
            return;
        }
        Display display = Display.getCurrent();
        config.getExecutor().submit(new RepositoryTask(java.util.Collections.singleton(root), true) {
            @Override
            protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                         @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
                try (org.eclipse.jgit.api.Git git = new org.eclipse.jgit.api.Git(session.getContext().getRepository())) {
                    git.getRepository().lockDirCache().unlock();  // a lock left: JGit's rebase throws its failure unchecked, which ended the job unseen
                    rebase(git, commit.getName(), config.getCertificateStore(), display, context::log);
                } catch (org.eclipse.jgit.api.errors.GitAPIException | java.io.IOException e) {
                    throw new ApiException3(e);
                }
                return null;
            }
        }, new Operation("Interactive Rebase"));
    }

    // the message of a reworded or squashed commit, as the user edits it (on the UI thread); unchanged when cancelled
    @NotNull
    static String editMessage(@NotNull CertificateStore window, @NotNull Display display, @NotNull String message) {
        String[] edited = {message};
        display.syncExec(() -> {
            String text = editText(window, "Commit Message", "Edit the message of the commit.", message);
            if (text != null) {
                edited[0] = text;
            }
        });
        return edited[0];
    }

    // lets the user change the action word of each step and the order of the lines; a line that is removed or
    // starts with "drop" drops its commit; false when cancelled or no step is left
    private static boolean editSteps(@NotNull CertificateStore window, @NotNull List<RebaseTodoLine> steps) {
        StringBuilder todo = new StringBuilder();
        for (RebaseTodoLine step : steps) {
            if (step.getAction() != RebaseTodoLine.Action.COMMENT) {
                todo.append(step.getAction().toToken()).append(' ').append(step.getCommit().name()).append(' ').append(step.getShortMessage()).append('\n');
            }
        }
        String edited = editText(window, "Interactive Rebase", "Replace 'pick' by reword, edit, squash, fixup or drop; reorder or remove lines.", todo.toString());
        if (edited == null) {
            return false;
        }
        List<RebaseTodoLine> ordered = new ArrayList<>();
        for (String line : edited.split("\\R")) {
            String[] words = line.trim().split("\\s+");
            for (RebaseTodoLine step : steps) {
                if (words.length < 2 || step.getAction() == RebaseTodoLine.Action.COMMENT || ordered.contains(step)
                        || !step.getCommit().name().startsWith(words[1]) && !words[1].startsWith(step.getCommit().name())) {  // or the full id
                    continue;
                }
                if (!"drop".equals(words[0]) && !"d".equals(words[0]) && !words[0].startsWith("#")) {  // d, and a comment: as git
                    try {
                        step.setAction(RebaseTodoLine.Action.parse(words[0]));
                    } catch (IllegalTodoFileModification | IllegalArgumentException e) {
                        // an unknown word keeps the step as it is
                    }
                    ordered.add(step);
                }
                break;
            }
        }
        steps.clear();
        steps.addAll(ordered);
        return !ordered.isEmpty();
    }

    // a modal dialog to edit a multi-line text; null when cancelled
    @Nullable
    private static String editText(@NotNull CertificateStore window, @NotNull String title, @NotNull String label, @NotNull String content) {
        Shell parent = window.getShell();
        Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));
        new Label(shell, SWT.WRAP).setText(label);
        new Label(shell, SWT.NONE);
        Text text = new Text(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        text.setText(content);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.widthHint = 700;
        data.heightHint = 300;
        text.setLayoutData(data);
        String[] result = new String[1];
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            result[0] = text.getText();
            shell.close();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.pack();
        Display display = shell.getDisplay();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }
}
