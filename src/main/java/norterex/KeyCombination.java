package norterex;

// Creates the key strokes that menus name as shortcuts.
public final class KeyCombination {
    public static Menu2 of(int modifiers, int keyCode) {
        return Menu2.create(modifiers, keyCode);
    }
}
