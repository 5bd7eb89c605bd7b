package norterex;

// Titles of standard dialogs.
public final class DialogTitles {
    public static String updateCheck() {
        return "Check for Updates";
    }
}
