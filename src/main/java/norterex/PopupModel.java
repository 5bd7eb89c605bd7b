package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// The notification popup shell: lists the notifications and marks them as shown; hidden while empty.
public final class PopupModel {
    private final NotificationFilterSource filterSource;
    // the popup shell, and the notification it shows last (the one its slide animation belongs to)
    Composite shell;
    NotificationItem currentItem;

    public PopupModel(@NotNull NotificationFilterSource filterSource) {
        this.filterSource = filterSource;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        shell = new Composite(parent, SWT.BORDER);
        shell.setLayout(new GridLayout(1, false));
        shell.setVisible(false);
        return shell;
    }

    // shows the items in the shell (in the UI thread)
    public void showItems(@NotNull List items) {
        if (shell == null || shell.isDisposed()) {
            return;
        }
        for (Control child : shell.getChildren()) {
            child.dispose();
        }
        NotificationFilter filter = filterSource.getFilter();
        currentItem = null;
        for (Object o : items) {
            NotificationItem item = (NotificationItem) o;
            Label label = new Label(shell, SWT.WRAP);
            label.setText(item.getSeverity() + ": " + item.getText());
            label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            filter.markShown(item);
            item.setPopupShown(true);
            currentItem = item;
        }
        if (currentItem != null) {
            Resolver.timerExec(5000, new PopupSlideAnimation(this, currentItem));
        }
        shell.setVisible(!items.isEmpty());
        shell.getParent().layout(true, true);
    }
}
