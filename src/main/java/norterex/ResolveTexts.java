package norterex;

// Labels of the Resolve command.
public final class ResolveTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Resolve");
    }
}
