package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action working on the selection of a view model: subclasses answer the enablement questions
// for the model and perform the action on it; the state is computed again with contextChanged().
public abstract class BaseSelectionAction<T> extends MenuBuilder implements Action {
    @NotNull
    protected final T model;
    private boolean enabled;
    private boolean visible = true;
    private boolean suggested;

    protected BaseSelectionAction(@NotNull T model) {
        this.model = model;
        if (model instanceof LogModel) {
            // the actions of a log window follow its selection
            ((LogModel) model).addListener((ContextListener) this::contextChanged);
        }
    }

    @NotNull
    public T getModel() {
        return model;
    }

    // computes enabled/visible/suggested state for the current model
    protected void refreshState() {
        contextChanged();
    }

    protected void init() {
        contextChanged();
    }

    protected void initialize() {
        contextChanged();
    }

    // as contextChanged(), after the model told a change
    protected void updateState() {
        contextChanged();
    }

    public void contextChanged() {
        enabled = computeEnabled();
        visible = isVisible(model);
        suggested = enabled && isSuggested(model);
        firePropertyChanged("Enabled");
    }

    private boolean computeEnabled() {
        Object m = model;
        if (m instanceof ActionContext && !isEnabled((ActionContext) m)) {
            return false;
        }
        if (m instanceof SelectionContext && !isEnabled((SelectionContext) m)) {
            return false;
        }
        if (m instanceof ActionModel && !matches((ActionModel) m)) {
            return false;
        }
        if (m instanceof Item2 && !matches()) {
            return false;
        }
        return isEnabled(model) && isAvailable(model) && isApplicable(model) && acceptsEntry(model);
    }

    // Enablement questions; each subclass overrides the ones it restricts, the others do not restrict.
    protected boolean isEnabled(@NotNull ActionContext item) {
        return true;
    }

    protected boolean isEnabled(@NotNull SelectionContext item) {
        return true;
    }

    protected boolean matches(@NotNull ActionModel item) {
        return true;
    }

    protected boolean matches() {
        return true;
    }

    protected boolean isEnabled(@NotNull T item) {
        return true;
    }

    protected boolean isAvailable(@NotNull T item) {
        return true;
    }

    protected boolean isApplicable(@NotNull T item) {
        return true;
    }

    protected boolean acceptsEntry(@NotNull T item) {
        return true;
    }

    protected boolean isVisible(@NotNull T item) {
        return true;
    }

    protected boolean isSuggested(@NotNull T item) {
        return false;
    }

    // Performing: subclasses override one of these; they are run in this order.
    protected void performAction(@NotNull T item) {
        perform(item);
    }

    protected void perform(@NotNull T item) {
        execute(item);
    }

    protected void execute(@NotNull T item) {
        throw new IllegalStateException(getClass().getName() + " does not perform any action");
    }

    // Runs the action on the model (MenuBuilder.run() calls it when the action is enabled).
    @Override
    protected void perform() {
        contextChanged();
        if (enabled) {
            performAction(model);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // the text shown in menus
    public void setLabel(@Nullable String label) {
        setName(label);
    }

    // the image of the action from its resource name (without ".png"); null or a missing resource: none
    public void setIcon(@Nullable String icon) {
        setImage(icon != null ? Resolver.getInstance().loadImage(icon, false) : null);
    }
}
