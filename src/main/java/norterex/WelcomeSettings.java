package norterex;

// The settings the welcome dialog changes: whether it is shown at start when no repository was opened.
public interface WelcomeSettings {
    void setShowWelcome(boolean showWelcome);
}
