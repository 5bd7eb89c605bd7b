/*
 * Edit condition for the properties table. A selection is editable only if the base condition
 * allows it and its first element is a Setting that is not read-only.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PropertySelectable extends EditCondition
{
    final LowLevelPropertiesPage owner;

    PropertySelectable(LowLevelPropertiesPage owner, SelectionModel model,
        TableEditor table)
    {
        super(model, table);

        this.owner = owner;
    }

    /**
     * Only if read-write.
     */
    @Override
    protected boolean isSelectable(@NotNull SelectionModel node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (!super.isSelectable(node))
        {
            return false;
        }

        // Only the first selected element is checked. A null first element makes the selection not
        // editable.
        final Setting property = (Setting) node.getFirstElement();

        return property != null && !property.isReadOnly();
    }

    @Override
    protected boolean isSelectable(@NotNull Object element)
    {
        if (element == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The Object overload casts to SelectionModel, not to Setting, and then delegates to the
        // overload above.
        return isSelectable((SelectionModel) element);
    }
}
