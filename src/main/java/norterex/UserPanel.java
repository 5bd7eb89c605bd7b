/*
 * Keeps the name and e-mail in fields, so values can be set before createPanel builds the two text
 * controls and read after those are disposed. createPanel copies the stored strings into the new
 * controls. getValues refreshes the strings from the controls only while they exist and are not
 * disposed. setValues stores null as an empty string and pushes it into live controls.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Input fields for the user name and e-mail stored in commits.
public final class UserPanel {
    private Text nameText;
    private Text emailText;
    private String name = "";
    private String email = "";

    @NotNull
    public Control createPanel(@NotNull Shell shell, @NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("User name:");
        nameText = new Text(composite, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Shows a value given to setValues before the panel existed, or "" if none was given.
        nameText.setText(name);
        new Label(composite, SWT.NONE).setText("E-mail:");
        emailText = new Text(composite, SWT.BORDER);
        emailText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        emailText.setText(email);
        return composite;
    }

    // The entered name (a) and e-mail (b), trimmed.
    @NotNull
    public BlockResult getValues() {
        // Before createPanel, or after disposal, the controls are skipped. The last stored pair is
        // returned, so edits are kept only if read while the controls are live.
        if (nameText != null && !nameText.isDisposed()) {
            name = nameText.getText().trim();
            email = emailText.getText().trim();
        }
        return new BlockResult(name, email);
    }

    public void setValues(@Nullable String name, @Nullable String email) {
        // Null becomes "", so the stored values are never null and SWT's Text.setText, which
        // rejects null, is never passed one.
        this.name = name != null ? name : "";
        this.email = email != null ? email : "";
        if (nameText != null && !nameText.isDisposed()) {
            nameText.setText(this.name);
            emailText.setText(this.email);
        }
    }
}
