/*
 * Key column of the low-level properties table. For each row it shows the Setting's key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The /key/ column.
 */
class PropertyKeyColumn extends TextColumn
{
    final LowLevelPropertiesPage owner;

    PropertyKeyColumn(LowLevelPropertiesPage owner, String label)
    {
        super(label);
        this.owner = owner;
    }

    @Nullable
    public String getKey(@NotNull Setting property)
    {
        if (property == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        return property.getKey();
    }

    @Override
    @Nullable
    public String asText(@NotNull Object element)
    {
        if (element == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Rows are expected to be Setting instances. Any other type fails the cast with
        // ClassCastException.
        return getKey((Setting) element);
    }
}
