/*
 * Builds a dialog over the window with a tab folder whose only tab holds a labelled path field and
 * a Choose button for each of the Git and Hg executables. show defers the building to
 * Resolver.runAsync, and open preselects the tab whose title equals the requested page. OK turns
 * the fields into files through the settings' path macros, stores them and saves the settings;
 * Cancel closes without storing.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.AppSettings;

// Opens the Preferences dialog at a page; the Executables page edits the Git and Mercurial executables.
public final class PreferencesOpener {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.preferences");

    private final AppSettings settings;

    public PreferencesOpener(@NotNull AppSettings settings) {
        this.settings = settings;
    }

    public void show(@NotNull PreferencesPage page, @NotNull CertificateStore window) {
        Resolver.runAsync(() -> open(page, window));
    }

    private void open(PreferencesPage page, CertificateStore window) {
        // Application-modal, so the application's other windows take no input while the dialog is
        // open.
        Shell shell = new Shell(window.getWindow(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText("Preferences");
        // Two columns: the tab folder spans both, and the OK and Cancel buttons take one each.
        shell.setLayout(new GridLayout(2, false));
        TabFolder folder = new TabFolder(shell, SWT.TOP);
        folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        TabItem executables = new TabItem(folder, SWT.NONE);
        executables.setText(PreferencesPage.EXECUTABLE.getTitle());
        Composite panel = new Composite(folder, SWT.NONE);
        // Three columns per row: label, text field and Choose button.
        panel.setLayout(new GridLayout(3, false));
        executables.setControl(panel);
        Text git = createPathField(panel, "Git executable:", settings.getGit().getExecutable());
        Text hg = createPathField(panel, "Hg executable:", settings.getHg().getExecutable());
        // A page whose title matches no tab leaves the folder's default selection.
        for (TabItem item : folder.getItems()) {
            if (item.getText().equals(page.getTitle())) {
                folder.setSelection(item);
            }
        }
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // Both fields are stored before saving. A failed save is logged and reported, and the
        // dialog closes either way.
        ok.addListener(SWT.Selection, e -> {
            settings.getGit().setFile(toFile(git.getText()));
            settings.getHg().setFile(toFile(hg.getText()));
            try {
                settings.save();
            } catch (IOException ex) {
                log.error(ex.getMessage(), ex);
                Dialogs.showError("Preferences", "The preferences could not be saved.", ex.getMessage(), true, window);
            }
            shell.close();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        // Pressing Enter in a field triggers OK.
        shell.setDefaultButton(ok);
        shell.pack();
        shell.open();
    }

    private static Text createPathField(Composite panel, String label, File value) {
        new Label(panel, SWT.NONE).setText(label);
        Text text = new Text(panel, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // An unset executable shows as an empty field.
        text.setText(value != null ? value.getPath() : "");
        Button browse = new Button(panel, SWT.PUSH);
        browse.setText("Choose...");
        browse.addListener(SWT.Selection, e -> {
            String chosen = new FileDialog(panel.getShell(), SWT.OPEN).open();
            // A cancelled file dialog returns null and leaves the field as it was.
            if (chosen != null) {
                text.setText(chosen);
            }
        });
        return text;
    }

    private File toFile(String text) {  // "~" as the start reads settings.xml's paths
        // Blank text clears the setting to null; any other text is trimmed and resolved against
        // the settings' path macros.
        return text.trim().isEmpty() ? null : PropUtil.toFile(settings.getPathMacros(), text.trim());
    }
}
