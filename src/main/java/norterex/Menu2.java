package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// A key stroke (SWT modifier mask and key code) used as a menu accelerator.
public final class Menu2 {
    private final int modifiers;
    private final int keyCode;

    private Menu2(int modifiers, int keyCode) {
        this.modifiers = modifiers;
        this.keyCode = keyCode;
    }

    @NotNull
    public static Menu2 create(int modifiers, int keyCode) {
        return new Menu2(modifiers & SWT.MODIFIER_MASK, keyCode);
    }

    public int getKeyCode() {
        return keyCode;
    }

    // the value for MenuItem.setAccelerator
    public int getAccelerator() {
        return modifiers | keyCode;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Menu2 && ((Menu2) obj).modifiers == modifiers && ((Menu2) obj).keyCode == keyCode;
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
