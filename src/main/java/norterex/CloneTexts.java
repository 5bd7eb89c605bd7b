package norterex;

// Labels of the Clone command.
public final class CloneTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Clone");
    }
}
