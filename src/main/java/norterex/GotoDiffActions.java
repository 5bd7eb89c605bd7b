/*
 * Builds menu actions that step the compare view's caret to a neighbouring difference; both
 * factories create the same private action, differing only in the direction flag handed to the
 * view context.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Actions that move the caret to the previous or next difference of the compare view.
public final class GotoDiffActions {
    @NotNull
    public static MenuBuilder createPrevious(@NotNull ViewContext context) {
        return new GotoDiff(context, false);
    }

    @NotNull
    public static MenuBuilder createNext(@NotNull ViewContext context) {
        return new GotoDiff(context, true);
    }

    private static final class GotoDiff extends MenuBuilder {
        private final ViewContext context;
        private final boolean next;

        GotoDiff(ViewContext context, boolean next) {
            this.context = context;
            this.next = next;
        }

        @Override
        protected void perform() {
            // next true steps forward, false backward; the view context does the moving.
            context.gotoDiff(next);
        }
    }
}
