package norterex;

import org.jetbrains.annotations.NotNull;

// A ref shown in the branches view and the log graph (branch or tag).
public abstract class Item2 extends RefItem implements RefName {
    public abstract boolean isHead();

    // whether the item carries the HEAD marker
    public abstract boolean isHeadFlag();

    // whether the underlying ref is a tag ref
    public abstract boolean isTagRef();

    public abstract boolean isTag();

    @NotNull
    public abstract String getName();

    @NotNull
    public abstract String getShortName();
}
