package norterex;

// Receives the option (button id) a dialog was closed with.
public interface OptionListener {
    void handleOption(int option);
}
