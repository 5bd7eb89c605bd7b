package norterex;

import org.eclipse.swt.SWT;

// The kind of a message dialog, shown by its icon.
public enum MessageKind {
    QUESTION(SWT.ICON_QUESTION);

    private final int icon;

    MessageKind(int icon) {
        this.icon = icon;
    }

    // the SWT icon style of the kind
    public int getIcon() {
        return icon;
    }
}
