/*
 * Holds one tab item and sets its title text, skipping the change once the item has been disposed.
 */
package norterex;

import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

// A titled page of a ContainerWidget.
public final class GroupWidget {
    private final TabItem item;

    public GroupWidget(@NotNull TabItem item) {
        this.item = item;
    }

    public void setText(@NotNull String text) {
        // SWT widgets throw when used after disposal, so a late rename is silently dropped.
        if (!item.isDisposed()) {
            item.setText(text);
        }
    }
}
