/*
 * Static text for the add-or-create repository action: the menu label built through
 * MenuLabels.toMenuLabel, a field label, a description and a dialog title.
 */
package norterex;

public final class AddRepositoryStrings {
    public static String getActionName() {
        return MenuLabels.toMenuLabel("Add or Create");
    }

    public static String getLabel() {
        return "Repository";
    }

    public static String getDescription() {
        return "Select the repository which should be opened or where a new one should be created.";
    }

    public static String getTitle() {
        return "Add or Create Repository";
    }
}
