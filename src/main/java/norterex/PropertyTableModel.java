package norterex;

import org.jetbrains.annotations.NotNull;

class PropertyTableModel extends FilterableTableModel
{
    final LowLevelPropertiesPage owner;

    PropertyTableModel(LowLevelPropertiesPage owner, boolean flag)
    {
        super(flag);

        this.owner = owner;
    }

    @Override
    @NotNull
    protected MatcherFactory createModel()
    {
        final MatcherFactory factory =
            new LowerCaseMatcherFactory(MatchOptions.DEFAULT);
        if (factory == null)
        {
            throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        }
        return factory;
    }

    /**
     * The key of a property: its key and its description, separated by a NUL character.
     */
    protected String keyOf(@NotNull Setting property)
    {
        if (property == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        return property.getKey() +
            '\u0000' + property.getDescription();
    }

    @Override
    protected String toKey(@NotNull Object element)
    {
        if (element == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        return keyOf((Setting) element);
    }
}
