package norterex;

import org.jetbrains.annotations.NotNull;

// Base of the parts shown in a table view: enabling or refreshing the part updates the view.
class StyledComponent {
    private final GraphStyleDefaults view;

    StyledComponent(@NotNull GraphStyleDefaults view) {
        this.view = view;
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void refresh() {
        view.refresh();
    }
}
