package norterex;

import org.eclipse.swt.SWT;

// The kind of a message dialog, shown by its icon.
public enum MessageKind {
    INFORMATION(SWT.ICON_INFORMATION),
    QUESTION(SWT.ICON_QUESTION),
    WARNING(SWT.ICON_WARNING),
    ERROR(SWT.ICON_ERROR);

    private final int icon;

    MessageKind(int icon) {
        this.icon = icon;
    }

    // the SWT icon style of the kind
    public int getIcon() {
        return icon;
    }
}
