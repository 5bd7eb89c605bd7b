package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of a toolbar-backed action panel: holds title, subtitle and icon and recomputes its
// enabled state for the current commit selection whenever the context changes.
public abstract class AbstractPanel implements ContextListener {
    @NotNull
    private final CommitSelectionModel model;
    @NotNull
    private final ProjectEntry2 entry;
    private String title;
    private String subtitle;
    private Image icon;
    private boolean enabled;

    protected AbstractPanel(@NotNull CommitSelectionModel model, @NotNull ProjectEntry2 entry) {
        this.model = model;
        this.entry = entry;
    }

    protected abstract boolean isEnabledFor(@NotNull CommitSelectionModel model);

    @NotNull
    public CommitSelectionModel getModel() {
        return model;
    }

    @NotNull
    public ProjectEntry2 getEntry() {
        return entry;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Image icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void contextChanged() {
        enabled = isEnabledFor(model);
    }

    public void refresh() {
        contextChanged();
    }
}
