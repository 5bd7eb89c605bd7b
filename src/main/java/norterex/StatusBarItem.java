/*
 * Wraps an SWT CLabel as a clickable status bar entry. A mouse-up on the label becomes a synthetic
 * selection event, carrying the label and the click position, that is passed to the listener. Both
 * setters do nothing once the label is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An item of the status bar: image and text; a click is passed to the selection listener.
public final class StatusBarItem {
    private final CLabel label;

    public StatusBarItem(@NotNull Composite statusBar, @Nullable Image image, @NotNull SelectionListener listener) {
        label = new CLabel(statusBar, SWT.NONE);
        label.setImage(image);
        // No check is made on event.button, so the release of any mouse button counts as a click.
        label.addListener(SWT.MouseUp, event -> {
            Event selection = new Event();
            selection.widget = label;
            selection.x = event.x;
            selection.y = event.y;
            listener.widgetSelected(new org.eclipse.swt.events.SelectionEvent(selection));
        });
    }

    @NotNull
    public Control getControl() {
        return label;
    }

    public void setImage(@Nullable Image image) {
        if (!label.isDisposed()) {
            label.setImage(image);
        }
    }

    public void setText(@NotNull String text) {
        if (!label.isDisposed()) {
            label.setText(text);
            // Lays out the parent again so the label can resize to the new text; setImage does not
            // do this.
            label.getParent().layout();
        }
    }
}
