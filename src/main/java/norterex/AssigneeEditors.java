package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The field for the assignees of a pull request (separated by commas) and the reading of its value: a user of the
// account may be given by any of its names or e-mail address, and stands for its id.
final class AssigneeEditors {
    @NotNull
    static LabeledTextField create(@Nullable Account account, @NotNull Composite parent) {
        LabeledTextField field = LabeledTextField.create("Assignees:", parent);
        StringBuilder tip = new StringBuilder("User names, separated by commas");
        if (account != null && !account.getUsers().isEmpty()) {
            tip.append("; known:");
            for (AccountUser user : account.getUsers()) {
                tip.append("\n").append(user.getAliases().get(0)).append(" (").append(user.getId()).append(")");
            }
        }
        field.getControl().setToolTipText(tip.toString());
        return field;
    }

    // the ids of the assignees
    @NotNull
    static List<String> parse(@Nullable String value, @Nullable Account account) throws ValidationException {
        List<String> assignees = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) {
            return assignees;
        }
        for (String name : value.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                throw new ValidationException("An assignee name is empty.");
            }
            AccountUser user = account != null ? account.findUser(name) : null;
            String id = user != null ? user.getId() : name;
            if (id.contains(" ")) {
                throw new ValidationException("Unknown assignee '" + name + "'.");
            }
            if (!assignees.contains(id)) {
                assignees.add(id);
            }
        }
        return assignees;
    }
}
