/*
 * A selection action that is always enabled; performing it only tells its refresh listener that
 * work is now busy, by calling onBusyChanged(true).
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ActivateAction extends BaseSelectionAction {
    private final RefreshListener target;

    ActivateAction(@NotNull LogModel model, @NotNull RefreshListener target) {
        super(model);

        this.target = target;

        refreshState();
    }

    protected boolean isAvailable(@NotNull LogModel model) {
        return true;
    }

    protected void activate(@NotNull LogModel model) {
        target.onBusyChanged(true);
    }

    @Override
    protected boolean isEnabled(@NotNull ActionContext item) {
        // The context is cast to LogModel, so a context of any other type throws
        // ClassCastException.
        return isAvailable((LogModel) item);
    }

    @Override
    protected void performAction(@NotNull Object item) {
        activate((LogModel) item);
    }
}
