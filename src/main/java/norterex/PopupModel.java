package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// The notification popup panel: lists the notifications and marks them as shown; hidden while empty.
public final class PopupModel {
    private final NotificationFilterSource filterSource;
    private Composite panel;

    public PopupModel(@NotNull NotificationFilterSource filterSource) {
        this.filterSource = filterSource;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        panel = new Composite(parent, SWT.BORDER);
        panel.setLayout(new GridLayout(1, false));
        panel.setVisible(false);
        return panel;
    }

    // shows the items in the panel (in the UI thread)
    public void showItems(@NotNull List items) {
        if (panel == null || panel.isDisposed()) {
            return;
        }
        for (Control child : panel.getChildren()) {
            child.dispose();
        }
        NotificationFilter filter = filterSource.getFilter();
        for (Object o : items) {
            NotificationItem item = (NotificationItem) o;
            Label label = new Label(panel, SWT.WRAP);
            label.setText(item.getSeverity() + ": " + item.getText());
            label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            filter.markShown(item);
        }
        panel.setVisible(!items.isEmpty());
        panel.getParent().layout(true, true);
    }
}
