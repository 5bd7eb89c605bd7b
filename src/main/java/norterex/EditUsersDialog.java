/*
 * Shows a resizable modal dialog with a multi-line field, one user a line. Every edit is copied
 * into the text field, so getUsers can still read the lines after the widgets are gone. setUsers
 * must be called before the content is created for the field to show the current users.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// Edits the users of the review database, one "alias = Name" a line.
final class EditUsersDialog extends IconMessageDialog {
    private String text = "";

    EditUsersDialog(@NotNull String title, @NotNull String message, @NotNull CertificateStore owner) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, icon, title, message, "One user a line: alias = Name (e.g. mike = Mike Miller).", owner);
    }

    void setUsers(@NotNull UserManager users) {
        text = String.join("\n", users.getUsers());
    }

    // the non-empty lines entered
    @NotNull
    List<String> getUsers() {
        List<String> users = new ArrayList<>();
        // \R matches any line break, including \r\n. Lines are trimmed and blank ones dropped, so
        // " a = A \n\n" yields just "a = A".
        for (String line : text.split("\\R")) {
            if (!line.trim().isEmpty()) {
                users.add(line.trim());
            }
        }
        return users;
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        // The inherited icon and message go above the field, filling the width but not growing in
        // height.
        super.createContent(content).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        Text field = new Text(content, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 150;
        field.setLayoutData(data);
        field.setText(text);
        field.addListener(SWT.Modify, e -> text = field.getText());
        return content;
    }
}
