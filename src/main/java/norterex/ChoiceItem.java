package norterex;

import org.jetbrains.annotations.NotNull;

// An entry of a list the user picks from (e.g. a ref or a free text), with its name and description.
public abstract class ChoiceItem implements Item {
    public abstract boolean isRemovable();

    public abstract boolean isExpandable();

    public abstract boolean isDefault();

    public abstract boolean isVisible();

    @NotNull
    public abstract String getName();

    @NotNull
    public abstract String getDescription();
}
