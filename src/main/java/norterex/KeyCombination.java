package norterex;

// Creates the key strokes that menus name as shortcuts.
public final class KeyCombination {
    public static ShortcutKey of(int modifiers, int keyCode) {
        return ShortcutKey.create(modifiers, keyCode);
    }
}
