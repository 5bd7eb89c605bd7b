package norterex;

// Labels of the About command.
public final class AboutLabels {
    public static String getLabel() {
        return "About " + ProductInfo.getName();
    }
}
