/*
 * Runs a modal SWT dialog that asks for the name of a new branch below a fixed prefix. The name is
 * checked on every edit against ref-name rules and the existing branch names. A confirmed name is
 * stored in branchName and in the shared lastName holder. Subclasses add controls in
 * createExtraControls and read them in saveExtraControls; once open() has returned true they run
 * the command with performOperation. The shell field is set only while open() runs.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Starts a git-flow branch: asks for the branch name in a dialog, then runs the operation on the repository.
public abstract class StartBranchOperation {
    protected final String prefix;
    /**
     * Short branch names without refs/heads/, compared with prefix plus the typed name, e.g.
     * "feature/login".
     */
    protected final Set existingBranches;
    /**
     * Shared between openings. Its value, which must be a String, prefills the field and takes
     * precedence over initialName.
     */
    protected final ValueHolder lastName;
    protected final String initialName;
    protected final String title;
    protected final String kind;
    protected final String description;
    @Nullable
    protected final Image image;
    protected final CertificateStore certificateStore;
    /**
     * Stays null until OK is pressed; then it holds the trimmed text, which is exactly what passed
     * validation.
     */
    protected String branchName;
    @Nullable
    private Shell shell;

    protected StartBranchOperation(String prefix, Set existingBranches, ValueHolder lastName, String initialName, String title,
                                   String kind, String description, @Nullable Image image, TaskRunner taskRunner, CertificateStore certificateStore) {
        this.prefix = prefix;
        this.existingBranches = existingBranches;
        this.lastName = lastName;
        this.initialName = initialName;
        this.title = title;
        this.kind = kind;
        this.description = description;
        this.image = image;
        this.certificateStore = certificateStore;
    }

    // the git-flow command for the entered name
    protected abstract void performOperation(@NotNull GitFlowRepository repository, @NotNull ToolListenerArg listener, @NotNull FetchMode output) throws ApiException3;

    // extra controls below the name field
    protected void createExtraControls(@NotNull Composite parent) {
    }

    // read the extra controls when OK was pressed
    protected void saveExtraControls() {
    }

    @Nullable
    protected Shell getDialogShell() {
        return shell;
    }

    @NotNull
    protected CertificateStore getDialogContext() {
        return certificateStore;
    }

    // Shows the dialog (UI thread); returns whether a valid name was entered and confirmed.
    public boolean open() {
        // With a parent shell the dialog is modal to that window; without one it becomes a
        // top-level shell on the default display.
        Shell parent = certificateStore.getShell();
        Display display = parent != null ? parent.getDisplay() : Display.getDefault();
        shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE)
                : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
        shell.setText(title);
        if (image != null) {
            shell.setImage(image);
        }
        shell.setLayout(new GridLayout(2, false));
        Label info = new Label(shell, SWT.WRAP);
        info.setText(description);
        info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        // Capitalizes the kind and ends with the prefix, so the field reads as its continuation.
        // For example, kind "feature" with prefix "feature/" gives "Feature name: feature/". An
        // empty kind would make charAt(0) throw.
        new Label(shell, SWT.NONE).setText(Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + " name: " + prefix);
        Text name = new Text(shell, SWT.BORDER);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Object last = lastName.get();
        name.setText(last != null ? (String) last : initialName != null ? initialName : "");
        // Selecting the prefilled name lets the first keystroke replace it.
        name.selectAll();
        Composite extra = new Composite(shell, SWT.NONE);
        extra.setLayout(new GridLayout(1, false));
        extra.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        createExtraControls(extra);
        Label error = new Label(shell, SWT.NONE);
        error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, false, 2, 1));
        Button ok = new Button(buttons, SWT.PUSH);
        ok.setText("Start");
        Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText("Cancel");
        shell.setDefaultButton(ok);
        // A one-element array, because the OK lambda cannot assign a captured local. Only OK sets
        // it; Cancel and the window's close box leave it false.
        boolean[] confirmed = new boolean[1];
        Runnable validate = () -> {
            String message = validate(name.getText().trim());
            error.setText(message != null ? message : "");
            ok.setEnabled(message == null);
        };
        name.addModifyListener(e -> validate.run());
        // Validating once before the shell opens disables OK for an empty or invalid prefilled
        // name and shows the reason right away.
        validate.run();
        ok.addListener(SWT.Selection, e -> {
            // Trimmed the same way the validator trims, so the stored name is the one that was
            // checked.
            branchName = name.getText().trim();
            lastName.set(branchName);
            saveExtraControls();
            confirmed[0] = true;
            shell.close();
        });
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.pack();
        shell.open();
        // A local event loop: open() blocks until OK, Cancel or the close box disposes the shell,
        // which is why it must be called on the UI thread.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Cleared after the loop, so getDialogShell returns null outside open().
        shell = null;
        return confirmed[0];
    }

    /**
     * Returns the message shown under the field, or null when the name is acceptable. The checks
     * run in order: empty name, ref-name syntax, existing branch. For example, with prefix
     * "feature/", "a..b" fails the syntax check and gives "'feature/a..b' is not a valid branch
     * name."
     */
    @Nullable
    private String validate(@NotNull String name) {
        if (name.isEmpty()) {
            return "Enter the name of the " + kind + ".";
        }
        // The full ref name, refs/heads/ plus prefix plus name, is checked, because a typed part
        // that looks valid can still form an invalid ref.
        if (!org.eclipse.jgit.lib.Repository.isValidRefName("refs/heads/" + prefix + name)) {
            return "'" + prefix + name + "' is not a valid branch name.";
        }
        if (existingBranches.contains(prefix + name)) {
            return "The branch '" + prefix + name + "' already exists.";
        }
        return null;
    }
}
