package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action of the outgoing commits view that edits the selected commit (message, author): enabled for an
// editable selected commit; its menu entry is described by action id, text, description and shortcut.
public abstract class MessageEditorBase extends MenuBuilder {
    @NotNull
    protected final CommitSelectionModel model;
    @Nullable
    protected final ActionHost commitContext;
    private boolean enabled;

    protected MessageEditorBase(@NotNull String title, @NotNull CommitSelectionModel model, @NotNull ActionContext context, @NotNull AuthorSource authorSource) {
        this.model = model;
        setTitle(title);
        this.commitContext = null;
    }

    protected MessageEditorBase(@NotNull String title, @NotNull CommitSelectionModel model, @NotNull ActionHost context, @NotNull CommitTextEditor source) {
        this.model = model;
        setTitle(title);
        this.commitContext = context;
    }

    // the menu text of the action
    protected void setText(@NotNull String text) {
        setTitle(text);
    }

    // the shortcut the action's menu entry was configured with
    protected void setAction(@Nullable ShortcutKey shortcut) {
        onFinished(shortcut);
    }

    // called once the menu entry of the action is configured
    public void onFinished(@Nullable ShortcutKey menu) {
    }

    protected boolean isEnabled(@NotNull CommitSelection selection) {
        return selection instanceof SelectionSnapshot && isEditable((SelectionSnapshot) selection);
    }

    // a commit is selected that may be changed
    protected boolean isEditable(@NotNull SelectionSnapshot selection) {
        CommitRow row = selection.getRow();
        return row != null && row.isSelectable();
    }

    protected void perform(@NotNull CommitSelection selection) {
        handleSelection((SelectionSnapshot) selection);
    }

    protected void handleSelection(@NotNull SelectionSnapshot selection) {
        applySelection(selection);
    }

    protected void applySelection(@NotNull SelectionSnapshot selection) {
        throw new IllegalStateException(getClass().getName() + " does not edit commits");
    }

    @Override
    public boolean isEnabled() {
        return isEnabled(SelectionSnapshot.of(model.getCommitMode()));
    }

    // run() calls it when the action is enabled
    @Override
    protected void perform() {
        SelectionSnapshot selection = SelectionSnapshot.of(model.getCommitMode());
        enabled = isEnabled(selection);
        if (enabled) {
            perform(selection);
        }
    }
}
