package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action: what a menu item, tool item or shortcut triggers, with its label, image and state.
public abstract class MenuBuilder {
    private ActionKey actionId;
    private String name;
    private String title;
    private String description;
    private String tooltip;
    private Image image;
    // the shortcut the user assigned to the action (null: none)
    private ShortcutKey keyStroke;
    // a check (or, exclusive, radio) item, and its state; disabled by setEnabled(false)
    private boolean checkable;
    private boolean exclusive;
    private boolean checked;
    private boolean enabled = true;
    private final java.util.List<PropertyListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    protected MenuBuilder() {
    }

    // an action shown with the given name
    protected MenuBuilder(@Nullable String name) {
        this.name = name;
    }

    // does the work of the action: execute() unless a subclass does it here
    protected void perform() {
        performAction();
    }

    // the work of actions that override performAction(): execute() unless overridden
    protected void performAction() {
        execute();
    }

    // the work of actions that override execute() instead of perform()
    protected void execute() {
    }

    // runs the action if it is enabled
    public final void run() {
        if (!isEnabled()) {
            return;
        }
        ActionMenuHelper.logPerform(this);
        perform();
    }

    public boolean isEnabled() {
        return enabled && isApplicable() && canExecute();
    }

    // whether the action can run now; subclasses narrow it
    protected boolean canExecute() {
        return canRun();
    }

    // whether the action can run in the current state of what it works on; subclasses narrow it
    protected boolean canRun() {
        return true;
    }

    // whether the action applies to its view at all (e.g. only with some graph colorings); one that does not is disabled
    public boolean isApplicable() {
        return true;
    }

    // tells the listeners that the enabled state may have changed, after what the action depends on changed
    protected void refreshState() {
        firePropertyChanged("Enabled");
    }

    // SWT.PUSH, or SWT.CHECK / SWT.RADIO for actions with a selection state
    public int getStyle() {
        if (!checkable) {
            return SWT.PUSH;
        }
        return exclusive ? SWT.RADIO : SWT.CHECK;
    }

    public boolean isSelected() {
        return checked;
    }

    // a check or radio item (subclasses may give their style by overriding getStyle)
    public boolean isSelectable() {
        return getStyle() != SWT.PUSH;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        firePropertyChanged("Selectable");
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            firePropertyChanged("Selected");
        }
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            firePropertyChanged("Enabled");
        }
    }

    @Nullable
    public ActionKey getActionId() {
        return actionId;
    }

    public void setActionId(@NotNull ActionKey actionId) {
        this.actionId = actionId;
    }

    // the text shown in menus: the registered name, else the title
    @NotNull
    public String getLabel() {
        if (name != null) {
            return name;
        }
        if (title != null) {
            return title;
        }
        return actionId != null ? actionId.getId() : getClass().getSimpleName();
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setLabel(@Nullable String label) {
        setName(label);
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    // the title of the dialogs the action opens: its label
    @NotNull
    public String getFrame() {
        return getLabel();
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getTooltip() {
        return tooltip != null ? tooltip : description;
    }

    // the tool tip the action was registered with, before a subclass extends it
    @Nullable
    public String getBaseToolTip() {
        return getTooltip();
    }

    public void setToolTip(@Nullable String toolTip) {
        setTooltip(toolTip);
        firePropertyChanged("ToolTip");
    }

    @NotNull
    public String getName() {
        return getLabel();
    }

    // the assigned shortcut with the action's key, or null without one
    @Nullable
    public KeyStroke getKeyStroke() {
        return keyStroke != null && actionId != null ? new KeyStroke(actionId, keyStroke) : null;
    }

    public void addPropertyListener(@NotNull PropertyListener listener) {
        addListener(listener);
    }

    public void setTooltip(@Nullable String tooltip) {
        this.tooltip = tooltip;
    }

    @Nullable
    public Image getImage() {
        return image;
    }

    public void setImage(@Nullable Image image) {
        this.image = image;
        firePropertyChanged("icon");
    }

    // the key the action is known by, and its shortcut with it (as setActionId)
    public void setShortcut(@NotNull ActionKey key) {
        setActionId(key);
    }

    public void setKeyStroke(@Nullable ShortcutKey keyStroke) {
        this.keyStroke = keyStroke;
        firePropertyChanged("Keystroke");
    }

    public void addListener(@NotNull PropertyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull PropertyListener listener) {
        listeners.remove(listener);
    }

    // tells the listeners (e.g. toolbars) that "Enabled", "Selected", "icon" or "IconText" changed
    public void firePropertyChanged(@NotNull String property) {
        for (PropertyListener listener : listeners) {
            listener.propertyChanged(property);
        }
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Nullable
    public Image getIcon() {
        return getImage();
    }

    public boolean hasTooltip() {
        return getTooltip() != null;
    }

    // the drop-down menu of a tool item, if the action has one
    @Nullable
    public MenuProvider getSubMenu() {
        return null;
    }
}
