package norterex;

// Labels of the local menu entries.
public final class LocalMenuTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Local Menu");
    }
}
