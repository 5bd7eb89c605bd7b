package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

// Severity of a message, with the matching SWT system icon.
public enum MessageType {
    WARNING(SWT.ICON_WARNING),
    ERROR(SWT.ICON_ERROR);

    private final int icon;

    MessageType(int icon) {
        this.icon = icon;
    }

    // a label showing the system icon of the severity
    public Label create(Composite parent) {
        return SwtUtils.createImageLabel(parent.getDisplay().getSystemImage(icon), parent);
    }
}
