/*
 * Keeps the first title, subtitle and icon it is given as the shown header, and stores the latest
 * values as defaults. applyHeader pushes temporary values to the base header and uses the stored
 * default for any null argument. Each context change runs the base handling first and then the
 * subclass's updateToolbar hook.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract panel with header. Updates context information in the toolbar.
 */
public abstract class AbstractHeaderPanel extends AbstractPanel {
    /**
     * Read once when the class loads; when false, applyHeader never changes the shown title.
     */
    private static final boolean toolbarUpdateIconText = new ToolbarTextUpdateProperty().getValue();
    private String title;
    private String subtitle;
    private Image icon;

    protected abstract void updateToolbar();

    protected AbstractHeaderPanel(@NotNull CommitSelectionModel commitSelectionModel, @NotNull ActionHost entry) {
        super(commitSelectionModel, entry);
    }

    @Override
    public void setTitle(String title) {
        // Only a call made while no title is stored reaches the base header. Example:
        // setTitle("A") then setTitle("B") keeps "A" on screen but stores "B" as the fallback for
        // applyHeader.
        if (this.title == null)
            super.setTitle(title);
        this.title = title;
    }

    @Override
    public void setSubtitle(@Nullable String subtitle) {
        if (this.subtitle == null)
            super.setSubtitle(subtitle);
        this.subtitle = subtitle;
    }

    @Override
    public void setIcon(@Nullable Image icon) {
        if (this.icon == null)
            super.setIcon(icon);
        this.icon = icon;
    }

    @Override
    public void contextChanged() {
        super.contextChanged();

        updateToolbar();
    }

    /**
     * A null argument means "use the stored default", so passing all nulls puts back the values
     * last given to the setters.
     */
    protected void applyHeader(@Nullable String title, @Nullable String subtitle, @Nullable Image icon) {
        if (toolbarUpdateIconText)
            super.setTitle(title != null ? title : this.title);

        super.setSubtitle(subtitle != null ? subtitle : this.subtitle);
        super.setIcon(icon != null ? icon : this.icon);
    }
}
