package norterex;

// Gives access to a settings object of a view.
public interface SettingsProvider {

    Storable getSettings();
}
