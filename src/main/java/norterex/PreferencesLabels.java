package norterex;

// Labels of the Preferences command.
public final class PreferencesLabels {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Preferences");
    }
}
