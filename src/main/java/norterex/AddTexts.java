package norterex;

// Labels of the Add command (start tracking untracked files).
public final class AddTexts {
    public static String getLabel() {
        return "Add";
    }

    public static String getTitle() {
        return "Add";
    }

    public static String getDescription() {
        return "Add the selected untracked files to the Index, so they become version controlled.";
    }
}
