package norterex;

// Settings object that belongs to a set of repository roots.
public interface SettingsHandler extends Storable {

    Iterable getRoots();
}
