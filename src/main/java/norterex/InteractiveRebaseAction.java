package norterex;

import java.util.List;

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
        String base = askText("Interactive Rebase", "Enter the commit after which the commits of the current branch are rebased.", "HEAD~5");
        if (base == null) {
            return;
        }
        CertificateStore window = getWindow();
        Display display = Display.getCurrent();
        runGit("Interactive Rebase", git -> {
            if (git.getRepository().resolve(base) == null) {
                throw new java.io.IOException("Unknown commit: " + base);
            }
            RebaseResult result = git.rebase().setUpstream(base).runInteractively(new RebaseCommand.InteractiveHandler() {
                @Override
                public void prepareSteps(List<RebaseTodoLine> steps) {
                    display.syncExec(() -> editSteps(window, steps));
                }

                @Override
                public String modifyCommitMessage(String message) {
                    String[] edited = {message};
                    display.syncExec(() -> {
                        String text = editText(window, "Commit Message", "Edit the message of the commit.", message);
                        if (text != null) {
                            edited[0] = text;
                        }
                    });
                    return edited[0];
                }
            }).call();
            if (result.getStatus() == RebaseResult.Status.EDIT || result.getStatus() == RebaseResult.Status.STOPPED) {
                display.asyncExec(() -> Dialogs.showMessage("Interactive Rebase", "The rebase stopped (" + result.getStatus() + ").",
                        "Change the working tree as needed, then continue the rebase.", true, window));
            } else if (!result.getStatus().isSuccessful()) {
                throw new java.io.IOException("Rebasing onto " + base + ": " + result.getStatus()
                        + (result.getConflicts() != null ? " (conflicts in " + result.getConflicts() + ")" : ""));
            }
        });
    }

    // lets the user change the action word of each step ("drop" turns the step into a comment)
    private static void editSteps(@NotNull CertificateStore window, @NotNull List<RebaseTodoLine> steps) {
        StringBuilder todo = new StringBuilder();
        for (RebaseTodoLine step : steps) {
            if (step.getAction() != RebaseTodoLine.Action.COMMENT) {
                todo.append(step.getAction().toToken()).append(' ').append(step.getCommit().name()).append(' ').append(step.getShortMessage()).append('\n');
            }
        }
        String edited = editText(window, "Interactive Rebase", "Replace 'pick' by reword, edit, squash, fixup or drop; keep the order of the lines.", todo.toString());
        if (edited == null) {
            return;
        }
        String[] lines = edited.split("\\R");
        int line = 0;
        for (RebaseTodoLine step : steps) {
            if (step.getAction() == RebaseTodoLine.Action.COMMENT || line >= lines.length) {
                continue;
            }
            String word = lines[line++].trim().split("\\s+")[0];
            try {
                step.setAction("drop".equals(word) ? RebaseTodoLine.Action.COMMENT : RebaseTodoLine.Action.parse(word));
            } catch (IllegalTodoFileModification | IllegalArgumentException e) {
                // an unknown word keeps the step as it is
            }
        }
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
        shell.pack();
        shell.open();
        Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }
}
