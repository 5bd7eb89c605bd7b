package norterex;

// Labels and titles shared by the message classes of the views (e.g. SubmoduleMessages).
public class MessagesBase {
    public static String getNameLabel() {
        return "Name:";
    }

    public static String getDeinitTitle() {
        return "Deinit Submodule";
    }

    public static String getDeinitButton() {
        return "Deinit";
    }

    public static String getUnregisterLabel() {
        return "Unregister";
    }
}
