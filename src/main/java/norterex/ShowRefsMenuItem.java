package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// The radio item of a refs panel's context menu that shows all refs or only the selected ones; the choice is
// stored in the settings under the panel's key.
public class ShowRefsMenuItem extends MenuBuilder {
    private final boolean showAll;
    private final ThemeSource settings;
    private final String key;
    private final RefsPanel panel;

    public ShowRefsMenuItem(@NotNull String label, boolean showAll, @NotNull ThemeSource settings, @NotNull String key, @NotNull RefsPanel panel) {
        super(label);
        this.showAll = showAll;
        this.settings = settings;
        this.key = key;
        this.panel = panel;
    }

    @Override
    public int getStyle() {
        return SWT.RADIO;
    }

    @Override
    public boolean isSelected() {
        return panel.isShowAllRefs() == showAll;
    }

    @Override
    protected void perform() {
        settings.setBoolean(key, showAll);
        panel.setShowAllRefs(showAll);
    }
}
