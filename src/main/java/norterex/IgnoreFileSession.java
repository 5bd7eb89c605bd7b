package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A window listing the ignore files that apply to a path, from the global one down to the closest .gitignore, with
// which of them ignores it; the registered actions work on the selected file, which can also be shown in the file manager.
final class IgnoreFileSession {
    private final List<IgnoreFileEntry> entries = new ArrayList<>();
    private final Shell shell;
    private final org.eclipse.swt.widgets.List list;
    private final Composite buttons;

    IgnoreFileSession(@NotNull IgnoreFileEntry first, @Nullable RepoPath rootPath, @NotNull BaseFailureHandler failureHandler,
                      @NotNull Resolver resolver, @NotNull CertificateStore window) {
        shell = new Shell(window.getWindow(), SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setText("Ignore Files");
        shell.setLayout(new GridLayout(1, false));
        Label hint = new Label(shell, SWT.WRAP);
        hint.setText(rootPath != null ? "Ignore files that apply to " + rootPath.getPath() + ":" : "Ignore files of the repository:");
        hint.setForeground(resolver.getHintColor());
        list = new org.eclipse.swt.widgets.List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        int deciding = 0;
        RepoPath byFolder = null;  // as git: a folder ignored above the path decides before the deeper files, unless they un-ignore it
        for (BaseEntry entry = first; entry != null; entry = entry.getChild()) {
            IgnoreFileEntry ignoreEntry = (IgnoreFileEntry) entry;
            RichText text = new RichText();
            ignoreEntry.describe(text);
            list.add(text.getText());
            IgnoreStatus status = ignoreEntry.getStatus();
            if (status != null && (byFolder != null ? byFolder.equals(ignoreEntry.folder) || byFolder.equals(ignoreEntry.unignored) : ignoreEntry.folder == null || status == IgnoreStatus.IGNORED)) {
                deciding = entries.size();
                byFolder = status == IgnoreStatus.IGNORED ? ignoreEntry.folder : null;
            }
            entries.add(ignoreEntry);
        }
        list.select(deciding);
        buttons = new Composite(shell, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        buttons.setLayout(new GridLayout(0, true));
        addButton("Show in File Manager", () -> failureHandler.reveal(getIgnoreFile()));
        addButton("Close", shell::close);
    }

    // the selected ignore file
    @NotNull
    public File getIgnoreFile() {
        return entries.get(Math.max(0, list.getSelectionIndex())).getFile();
    }

    // adds a button for the action and shows the window
    public void register(@NotNull MenuBuilder action) {
        Button button = addButton("Open in Editor", action::run);
        button.moveAbove(buttons.getChildren()[0]);
        shell.setDefaultButton(button);
        list.addListener(SWT.DefaultSelection, e -> action.run());
        buttons.layout();
        shell.pack();
        shell.open();
    }

    @NotNull
    private Button addButton(@NotNull String text, @NotNull Runnable runnable) {
        Button button = new Button(buttons, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button.addListener(SWT.Selection, e -> runnable.run());
        ((GridLayout) buttons.getLayout()).numColumns++;
        return button;
    }
}
