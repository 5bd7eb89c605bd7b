/*
 * Edit handler that the page's ListTableEditor uses. Editing a row opens a PropertyEditDialog for
 * that Setting. The dialog's completion is routed back through PropertyEditDone to the editor's
 * callback. Selection changes are ignored.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class PropertyTreeHandler implements TableEditHandler
{
    final LowLevelPropertiesPage owner;

    PropertyTreeHandler(LowLevelPropertiesPage owner)
    {
        this.owner = owner;
    }

    @Override
    public TableState getModel()
    {
        // Reads owner.table, so it needs the page's createControl to have run first.
        return owner.table.getState();
    }

    public void onSelectionChanged(TableEditor tree,
        @Nullable Setting property, EditContext selection)
    {
    }

    public void openEditor(Setting property, TableEditor table, Runnable onDone)
    {
        // The dialog receives the page's UI context. onDone runs only when the dialog triggers the
        // PropertyEditDone it was given.
        final PropertyEditDialog editor = new PropertyEditDialog(property, owner.listener);
        editor.open(new PropertyEditDone(this, onDone));
    }

    @Override
    public void openEditor(Object element, TableEditor table, Runnable onDone)
    {
        // The Object overloads cast to Setting and delegate to the typed versions.
        openEditor((Setting) element, table, onDone);
    }

    @Override
    public void onSelectionChanged(TableEditor tree, @Nullable Object element, EditContext selection)
    {
        onSelectionChanged(tree, (Setting) element, selection);
    }
}
