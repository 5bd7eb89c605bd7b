/*
 * Lays out a narrow painted stripe beside a RowViewer in a two-column grid. The stripe has no rows
 * of its own: it reads the viewer's rows and line positions each time it paints, and it redraws
 * whenever the text scrolls, changes or resizes. A mouse click on the stripe is turned into the
 * row at that height and passed to an optional listener.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The rows of the annotate view: a stripe with the commit of each block of rows beside the text of the rows.
public final class ChangeTableView extends Composite implements PanelContent {
    /**
     * Fixed width hint of the stripe in pixels; the text column takes the rest of the width.
     */
    private static final int STRIPE_WIDTH = 220;

    @NotNull
    private final Canvas stripe;
    @NotNull
    private final RowViewer viewer;
    @Nullable
    private StripeClickListener stripeListener;

    public ChangeTableView(@NotNull Composite parent, @NotNull ListPanelControl control, @NotNull CommitTextProvider labels) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
        setLayout(layout);
        stripe = new Canvas(this, SWT.DOUBLE_BUFFERED);
        stripe.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
        ((GridData) stripe.getLayoutData()).widthHint = STRIPE_WIDTH;
        // The viewer reads the owner panel's fields through control, so that panel must be set up
        // before this view is built.
        viewer = new RowViewer(this, control.owner.textSelectionAllowed, control.owner.resources.getTextFont());
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        StyledText text = viewer.getControl();
        stripe.setBackground(control.owner.paletteManager.getStripeBackground());
        stripe.setForeground(control.owner.paletteManager.getStripeForeground());
        stripe.setFont(text.getFont());
        // the label of a commit is drawn on the first row of each block of rows from it
        stripe.addPaintListener(e -> {
            int top = text.getTopIndex();
            int bottom = Math.min(text.getLineCount(), top + text.getClientArea().height / Math.max(1, text.getLineHeight()) + 2);
            ChangeItem previous = top > 0 && viewer.getRow(top - 1) != null ? ((ChangeRow) viewer.getRow(top - 1)).getItem() : null;
            for (int line = top; line < bottom; line++) {
                ChangeRow row = (ChangeRow) viewer.getRow(line);
                ChangeItem item = row != null ? row.getItem() : null;
                // Commits are compared by identity. A label is drawn where the commit differs from
                // the row above, and always on the top visible row, so a block scrolled partly out
                // of view keeps its label.
                if (item != null && (item != previous || line == top)) {
                    e.gc.drawString(labels.formatShortLabel(item), 2, text.getLinePixel(line), true);
                }
                // A row without a commit resets previous to null, so the next row with a commit
                // gets a label even if it is the same commit.
                previous = item;
            }
        });
        stripe.addListener(SWT.MouseDown, e -> {
            // The line under the click is looked up from the y coordinate. Nothing is reported
            // when no row lies there or no listener is set.
            Integer line = viewer.getLineAt(e.y, true);
            Object row = line != null ? viewer.getRow(line) : null;
            if (row != null && stripeListener != null) {
                stripeListener.changeStripeClicked(row);
            }
        });
        // The stripe draws from the text's scroll position and line pixels, so each scroll, edit
        // or resize must repaint it to keep the labels aligned.
        text.getVerticalBar().addListener(SWT.Selection, e -> stripe.redraw());
        text.addListener(SWT.Modify, e -> stripe.redraw());
        text.addListener(SWT.Resize, e -> stripe.redraw());
    }

    @NotNull
    public RowViewer getViewer() {
        return viewer;
    }

    public void setStripeClickListener(@Nullable StripeClickListener listener) {
        stripeListener = listener;
    }

    @NotNull
    @Override
    public Control getControl() {
        // The panel content is this composite itself.
        return this;
    }
}
