package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// A key stroke (SWT modifier mask and key code) used as a menu accelerator.
public final class ShortcutKey {
    private final int modifiers;
    private final int keyCode;

    private ShortcutKey(int modifiers, int keyCode) {
        this.modifiers = modifiers;
        this.keyCode = keyCode;
    }

    @NotNull
    public static ShortcutKey create(int modifiers, int keyCode) {
        return new ShortcutKey(modifiers & SWT.MODIFIER_MASK, keyCode);
    }

    // stores the key stroke as "modifiers,keyCode"; nothing for no key stroke
    public static void write(@NotNull String key, @org.jetbrains.annotations.Nullable ShortcutKey keyStroke, @NotNull PropWriter writer) {
        if (keyStroke != null) {
            writer.writeString(key, keyStroke.modifiers + "," + keyStroke.keyCode);
        }
    }

    // the key stroke stored under key, null if there is none
    @org.jetbrains.annotations.Nullable
    public static ShortcutKey read(@NotNull String key, @NotNull PropReader reader) throws PropertyException {
        String value = reader.readString(key, null);
        if (value == null) {
            return null;
        }
        int comma = value.indexOf(',');
        try {
            return create(Integer.parseInt(value.substring(0, comma)), Integer.parseInt(value.substring(comma + 1)));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new PropertyException("invalid key stroke '" + value + "' for " + key, e);
        }
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    // whether the key event is this key stroke
    public boolean matches(@NotNull org.eclipse.swt.widgets.Event event) {
        return event.keyCode == keyCode && (event.stateMask & SWT.MODIFIER_MASK) == modifiers;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShortcutKey && ((ShortcutKey) obj).modifiers == modifiers && ((ShortcutKey) obj).keyCode == keyCode;
    }

    @Override
    public int hashCode() {
        return modifiers * 31 + keyCode;
    }

    @Override
    public String toString() {
        return "modifiers=" + modifiers + " key=" + keyCode;
    }
}
