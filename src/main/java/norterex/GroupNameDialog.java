/*
 * Dialog that collects a new group name and keeps the Add button disabled while the name is
 * missing or already used by a group in the manager. Each edit of the name field runs
 * editorChanged, which re-checks the name and sets or clears the duplicate-name detail text. The
 * name is copied into groupName only when OK is pressed, and callers read it afterwards through
 * getGroupName.
 */
package norterex;

import java.util.Iterator;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GroupNameDialog extends MessageDialog implements EditorListener {
    private final RepositoryManager repositories;
    private LabeledTextField nameField;
    /**
     * Null until OK is pressed.
     */
    private String groupName;

    public GroupNameDialog(@NotNull RepositoryManager repositories, @NotNull CertificateStore parent) {
        super(268437616, "Enter the group name", "After having created the group, you can move repositories inside it.", parent);
        this.repositories = repositories;
        this.setTitle("Add Group");
        this.getOkButton().setText("Add");
        // Starts disabled; editorChanged enables it once the field holds a name that no group
        // uses.
        this.getOkButton().setEnabled(false);
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = SwtUtils.createComposite(parent);
        this.nameField = LabeledTextField.create("Group Name", composite);
        this.nameField.configure(false, true);
        this.nameField.setColumns(20);
        this.nameField.requestFocus();
        this.nameField.addEditorListener(this);
        GridLayoutBuilder.apply(this.nameField);
        return composite;
    }

    @Override
    public void editorChanged(@NotNull Editor event) {
        this.updateOkButton();
        // Passing null clears the detail message when the name is free.
        this.setDetails(this.groupExists(this.nameField.getTextOrNull()) ? "A group with this name already exists." : null);
    }

    @Override
    protected void okPressed() {
        // Captured here so getGroupName returns the text confirmed with OK instead of reading the
        // field later.
        this.groupName = this.nameField.getText();
        super.okPressed();
    }

    public String getGroupName() {
        return this.groupName;
    }

    /**
     * Scans the groups for a non-null one whose name equals the given name, skipping null entries;
     * a null name counts as free. Example: with groups "a", null and "b", the name "b" returns
     * true on the third entry.
     */
    private boolean groupExists(@Nullable String name) {
        if (name == null) {
            return false;
        } else {
            Iterator iterator = this.repositories.getGroups().iterator();

            Group group;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                group = (Group)iterator.next();
            } while(group == null || !Objects.equals(group.getName(), name));

            return true;
        }
    }

    private void updateOkButton() {
        String name = this.nameField.getTextOrNull();
        // Example: typing "b" while a group "b" exists leaves the button disabled.
        this.getOkButton().setEnabled(name != null && !this.groupExists(name));
    }
}
