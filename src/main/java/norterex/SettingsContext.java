package norterex;

// Environment of settings objects: the settings directory and the path macros.
public final class SettingsContext {

    public SettingsContext() {
    }
}
