package norterex;

// An action that can show a message to the user, e.g. the clone action showing the URL to clone.
public interface MessageTarget {
    void showMessage(String message);
}
