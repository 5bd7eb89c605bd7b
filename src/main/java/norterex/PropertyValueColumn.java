/*
 * Value column of the low-level properties table. For each row it shows the Setting's display
 * value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The /value/ column.
 */
class PropertyValueColumn extends TextColumn
{
    final LowLevelPropertiesPage owner;

    PropertyValueColumn(LowLevelPropertiesPage owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    /**
     * @return
     *   the value of the property.
     */
    public String getValue(@NotNull Setting property)
    {
        if (property == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        return property.getDisplayValue();
    }

    @Override
    public String asText(@NotNull Object element)
    {
        if (element == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Rows are expected to be Setting instances. Any other type fails the cast with
        // ClassCastException.
        return getValue((Setting) element);
    }
}
