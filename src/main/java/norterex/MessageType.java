package norterex;

import org.eclipse.swt.SWT;

// Severity of a message, with the matching SWT system icon.
public enum MessageType {
    INFO(SWT.ICON_INFORMATION),
    WARNING(SWT.ICON_WARNING),
    ERROR(SWT.ICON_ERROR);

    private final int icon;

    MessageType(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
