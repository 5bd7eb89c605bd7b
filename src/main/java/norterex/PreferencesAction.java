package norterex;

public class PreferencesAction {
}
