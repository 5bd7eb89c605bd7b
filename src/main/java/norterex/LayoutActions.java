/*
 * Builds the two radio menu items that switch one ViewContext between the left-beside-right and
 * the left-over-right compare layouts.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Radio actions choosing whether the compare view shows left beside right or left over right.
public final class LayoutActions {
    @NotNull
    public static MenuBuilder createBesideAction(@NotNull ViewContext context) {
        return new Layout(context, false);
    }

    @NotNull
    public static MenuBuilder createOverAction(@NotNull ViewContext context) {
        return new Layout(context, true);
    }

    private static final class Layout extends MenuBuilder {
        private final ViewContext context;
        private final boolean leftOverRight;

        Layout(ViewContext context, boolean leftOverRight) {
            this.context = context;
            this.leftOverRight = leftOverRight;
        }

        @Override
        public int getStyle() {
            return SWT.RADIO;
        }

        @Override
        public boolean isSelected() {
            // Each item holds the flag it stands for, so of the pair only the one matching the
            // context's current flag shows as selected.
            return context.isLeftOverRight() == leftOverRight;
        }

        @Override
        protected void perform() {
            // Choosing an item writes its flag into the shared context.
            context.setLeftOverRight(leftOverRight);
        }
    }
}
