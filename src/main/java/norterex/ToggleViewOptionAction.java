/*
 * A check menu item for one named option. Its checked state is read live from the option source,
 * and choosing it flips the option and refreshes the view.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Toggles a named display option of the compare view, e.g. "compare.showCurrentLine".
public final class ToggleViewOptionAction extends MenuBuilder {
    private final ViewContext context;
    private final ThemeSource options;
    private final String key;

    public ToggleViewOptionAction(@NotNull ViewContext context, @NotNull ThemeSource options, @NotNull String key) {
        this.context = context;
        this.options = options;
        this.key = key;
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return options.isOptionEnabled(key);
    }

    @Override
    protected void perform() {
        // The new value is the opposite of the stored one, and the view is refreshed right after
        // so it shows the change.
        options.setOptionEnabled(key, !options.isOptionEnabled(key));
        context.refresh();
    }
}
