/*
 * Menu action that opens PropertyEditDialog for the first selected Setting. When the dialog
 * closes, it hands the result to PropertyEditDone together with a tree refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The "Edit" action of the low-level properties table: edits the selected property, unless it is read-only.
final class PropertyEditAction extends MenuBuilder {
    private final LowLevelPropertiesPage owner;
    private final SelectionModel selection;

    PropertyEditAction(@NotNull LowLevelPropertiesPage owner, @NotNull SelectionModel selection) {
        super("Edit...");
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public boolean isEnabled() {
        // The first selected element must be a Setting, or the cast fails; with no selection the
        // action is disabled.
        Setting property = (Setting) selection.getFirstElement();
        return property != null && !property.isReadOnly();
    }

    @Override
    protected void perform() {
        Setting property = (Setting) selection.getFirstElement();
        if (property != null) {
            new PropertyEditDialog(property, owner.listener).open(new PropertyEditDone(new PropertyTreeHandler(owner), owner.tree::refresh));
        }
    }
}
