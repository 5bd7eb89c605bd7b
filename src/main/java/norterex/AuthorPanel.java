/*
 * Name and e-mail live in string fields that outlive the widgets. createControl fills the two text
 * fields from these strings, and modify listeners copy every edit back. setAuthor updates the
 * strings and any widget that is not disposed. getAuthor reads only the strings, so it works
 * before createControl or after the widgets are gone, and it trims surrounding whitespace.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The name and e-mail fields of a commit author.
public final class AuthorPanel {
    /**
     * Never null: setAuthor maps null to "", so getAuthor can trim without a check.
     */
    private String name = "";
    private String email = "";
    @Nullable
    private Text nameField;
    @Nullable
    private Text emailField;

    @NotNull
    public Control createControl(@NotNull EditorRegistry registry, @NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("Name:");
        nameField = new Text(composite, SWT.BORDER);
        nameField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        nameField.setText(name);
        // Added after the initial setText, so seeding the field does not run the listener.
        nameField.addModifyListener(e -> name = nameField.getText());
        new Label(composite, SWT.NONE).setText("E-mail:");
        emailField = new Text(composite, SWT.BORDER);
        emailField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        emailField.setText(email);
        emailField.addModifyListener(e -> email = emailField.getText());
        return composite;
    }

    public void setAuthor(@Nullable String name, @Nullable String email) {
        this.name = name != null ? name : "";
        this.email = email != null ? email : "";
        // The widgets may be disposed while the panel lives on; SWT throws on setText for a
        // disposed widget.
        if (nameField != null && !nameField.isDisposed()) {
            nameField.setText(this.name);
        }
        if (emailField != null && !emailField.isDisposed()) {
            emailField.setText(this.email);
        }
    }

    // the entered author: name first, e-mail second
    @NotNull
    public BlockResult getAuthor() {
        return new BlockResult(name.trim(), email.trim());
    }
}
