package norterex;

// Reacts to the option the user picked (its index).
public interface OptionHandler {
    void handleOption(int index);
}
