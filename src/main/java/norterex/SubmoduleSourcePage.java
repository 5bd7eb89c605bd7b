/*
 * The wizard page where the user types the repository to add as a submodule. createControl builds
 * a label and one text field, and applyChanges turns the field's text into a call on the listener:
 * an existing directory goes to setPath together with its entries, and any other text goes to
 * setLocation as a candidate clone URL. onSuccess runs only after the listener has been told.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// The source page of the Add Submodule wizard: the URL or local directory of the repository to add.
public final class SubmoduleSourcePage extends WizardPage {
    private final SubmoduleSourceListener listener;
    /**
     * Assigned in createControl, which must run before applyChanges reads it.
     */
    private Text source;

    private SubmoduleSourcePage(@NotNull Wizard wizard, @NotNull SubmoduleSourceListener listener) {
        super("Source", wizard);
        this.listener = listener;
    }

    // The page host of the wizard: adds this page (the wizard is its own source listener).
    @NotNull
    public static StashFactory host() {
        // The replaceExisting argument is ignored. The same wizard object serves as both the
        // page's wizard and its source listener.
        return (replaceExisting, wizard) -> new SubmoduleSourcePage((Wizard)wizard, wizard);
    }

    @Override
    public String getDescription() {
        return "Enter the URL or the local directory of the repository to add as submodule.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("URL or directory:");
        source = new Text(composite, SWT.BORDER | SWT.SINGLE);
        source.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return composite;
    }

    @Override
    protected void applyChanges(@NotNull Runnable onSuccess) {
        String text = source.getText().trim();
        // On blank input the method returns without running onSuccess, so the wizard does not move
        // on.
        if (text.isEmpty()) {
            return;
        }
        File directory = new File(text);
        if (directory.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and then an empty list is
            // passed.
            File[] files = directory.listFiles();
            listener.setPath(directory, files != null ? Arrays.asList(files) : Collections.emptyList());
        } else {
            // Everything that is not an existing directory, including a missing path or a plain
            // file, is parsed as a clone URL.
            listener.setLocation(CloneUrl.parse(text), SelectionKind.candidate);
        }
        onSuccess.run();
    }
}
