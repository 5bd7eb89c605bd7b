package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of a toolbar-backed action panel: holds title, subtitle and icon and recomputes its
// enabled state for the current commit selection whenever the context changes. As an action it works on the selection.
public abstract class AbstractPanel extends MenuBuilder implements ContextListener {
    @NotNull
    private final CommitSelectionModel model;
    // what the action uses of the window hosting it: its context, the executor of its background tasks, help and dialog settings
    @NotNull
    protected final ActionServices services;
    // the window hosting the action (its task and operation queues)
    @NotNull
    final ActionHost context;
    private Image icon;
    private boolean enabled;

    protected AbstractPanel(@NotNull CommitSelectionModel model, @NotNull ActionHost host) {
        this.model = model;
        this.services = new ActionServices(host);
        this.context = host;
        model.addListener(this::contextChanged);
    }

    protected abstract boolean isEnabledFor(@NotNull CommitSelectionModel model);

    // whether the action can run for the selection model: isEnabledFor unless a subclass decides otherwise
    protected boolean isActionEnabled(@NotNull SelectionModel model) {
        return isEnabledFor((CommitSelectionModel) model);
    }

    // whether the action is shown for the selection model
    protected boolean isActionVisible(@NotNull Object model) {
        return isActionEnabled((SelectionModel) model);
    }

    // the work of the action for the selection model
    protected abstract void performAction(@NotNull Object model);

    @Override
    protected void perform() {
        if (isActionEnabled(model)) {
            performAction(model);
        }
    }

    @NotNull
    public CommitSelectionModel getModel() {
        return model;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        firePropertyChanged("IconText");
    }

    public void setSubtitle(@Nullable String subtitle) {
        setDescription(subtitle);
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Image icon) {
        this.icon = icon;
        super.setImage(icon);
    }

    // the image the menu bar's entry gives the action (ActionInfo.applyTo) is its icon, the tool bar's too
    @Override
    public void setImage(@Nullable Image image) {
        setIcon(image);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void contextChanged() {
        boolean wasEnabled = enabled;
        enabled = isActionEnabled(model);
        if (wasEnabled != enabled) {
            firePropertyChanged("Enabled");
        }
    }

    public void refresh() {
        contextChanged();
    }
}
