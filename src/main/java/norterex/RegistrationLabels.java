package norterex;

// Label of the help menu entry that installs a licence.
public final class RegistrationLabels {
    public static String getLabel() {
        return "Register...";
    }
}
