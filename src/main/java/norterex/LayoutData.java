package norterex;

// Default layout helpers for settings panels.
public final class LayoutData {
    // the mnemonic group for a panel that is not part of a dialog
    public static ButtonGroup createDefault() {
        return ButtonGroup.getDefault();
    }
}
