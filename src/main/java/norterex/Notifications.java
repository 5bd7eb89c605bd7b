/*
 * Implements ResourceProvider, where show and dismiss only queue work through Resolver.runAsync,
 * and open builds the window inside that queued task. The shown map ties each entry to its window
 * and is read and changed only in those queued tasks and in the window listeners. A window leaves
 * the map when it is disposed, and that is also when the checkbox choice is written to the
 * settings.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Shows notifications in small windows at the bottom right of the main window. A notification whose
// "Don't show again" box was checked is not shown again (kept in the given settings).
public final class Notifications implements ResourceProvider {
    private final MainWindow window;
    private final Map<NotificationEntry, Shell> shown = new HashMap<>();
    private final BooleanSettings kept;

    public Notifications(@NotNull MainWindow window, @NotNull BooleanSettings kept) {
        this.window = window;
        this.kept = kept;
    }

    @Override
    public void show(@NotNull NotificationEntry entry) {
        Resolver.runAsync(() -> open(entry));
    }

    private void open(NotificationEntry entry) {
        // Skips entries the user suppressed (a missing setting counts as showable), entries
        // already open (an entry has at most one window), and a disposed main window.
        if (!kept.getBoolean(key(entry), true) || shown.containsKey(entry) || window.isDisposed()) {
            return;
        }
        Shell shell = new Shell(window.getShell(), SWT.TOOL | SWT.TITLE | SWT.CLOSE);
        // The title is the product name for INFO and the severity's enum name otherwise, e.g.
        // WARNING.
        shell.setText(entry.getSeverity() == NotificationSeverity.INFO ? ProductInfo.getName() : entry.getSeverity().name());
        shell.setLayout(new GridLayout(2, false));
        Label text = new Label(shell, SWT.WRAP);
        text.setText(entry.getText());
        text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        RichText details = new RichText();
        entry.configure(details);
        StyledText detailsText = new StyledText(shell, SWT.WRAP | SWT.READ_ONLY);
        details.applyTo(detailsText);
        detailsText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // A click on a style range carrying String data passes that string to the entry as the
        // chosen option; a click outside the text gives offset -1 and is ignored.
        detailsText.addListener(SWT.MouseUp, e -> {
            int offset = detailsText.getOffsetAtPoint(new Point(e.x, e.y));
            StyleRange range = offset >= 0 ? detailsText.getStyleRangeAtOffset(offset) : null;
            if (range != null && range.data instanceof String) {
                entry.onOptionSelected((String) range.data);
            }
        });
        Button dontShow = entry.isSuppressible() ? new Button(shell, SWT.CHECK) : null;
        if (dontShow != null) {
            dontShow.setText("Don't show again");
            dontShow.setSelection(entry.isSuppressedByDefault());
            dontShow.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        boolean withCancel = entry.getButtons() == NotificationButtons.OK_CANCEL;
        // With OK and Cancel, OK reports the option "ok" and closes the window; with OK alone, OK
        // counts as a cancel, which by default asks this provider to dismiss.
        ok.addListener(SWT.Selection, e -> {
            if (withCancel) {
                entry.onOptionSelected("ok");
                dismiss(entry);
            } else {
                entry.onCancel();
            }
        });
        if (withCancel) {
            Button cancel = new Button(shell, SWT.PUSH);
            cancel.setText("Cancel");
            cancel.addListener(SWT.Selection, e -> entry.onCancel());
        }
        // A title-bar close is vetoed while the entry is in the map and turned into onCancel, so
        // the entry decides; the window is then disposed only through dismiss.
        shell.addListener(SWT.Close, e -> {
            if (shown.containsKey(entry)) {
                e.doit = false;
                entry.onCancel();
            }
        });
        // Runs on every dispose, including when the main window takes its child shells down, so
        // the map is cleaned up and a checked box is stored as false under the entry's key.
        shell.addDisposeListener(e -> {
            shown.remove(entry);
            if (dontShow != null && dontShow.getSelection()) {
                kept.setBoolean(key(entry), false);
            }
        });
        // The entry is put into the map before the window is placed, which is why the loop below
        // must skip this shell itself.
        shown.put(entry, shell);
        // The width is fixed at 360 and the height comes from the wrapped content.
        shell.setSize(shell.computeSize(360, SWT.DEFAULT));
        Rectangle area = window.getShell().getBounds();
        Point size = shell.getSize();
        // stacked upwards from the bottom right, above the notifications already shown
        int bottom = area.y + area.height - 16;
        // Example: with one window already at y=500, bottom becomes 496 and the new window's top
        // goes to 496 minus its height; Math.max stops it from rising above the main window's top.
        for (Shell other : shown.values()) {
            if (other != shell && !other.isDisposed()) {
                bottom = Math.min(bottom, other.getLocation().y - 4);
            }
        }
        shell.setLocation(area.x + area.width - size.x - 16, Math.max(area.y, bottom - size.y));
        shell.open();
    }

    @Override
    public void dismiss(@NotNull NotificationEntry entry) {
        Resolver.runAsync(() -> {
            // The entry is removed before disposing, so the close listener no longer vetoes it;
            // the dispose listener's second remove does nothing.
            Shell shell = shown.remove(entry);
            if (shell != null && !shell.isDisposed()) {
                shell.dispose();
            }
        });
    }

    /**
     * A null signature appears as the text null in the key, and entries with the same id but a
     * different signature are suppressed separately.
     */
    private static String key(NotificationEntry entry) {
        return "notification." + entry.getId() + "/" + entry.getSignature();
    }
}
