package norterex;

import org.jetbrains.annotations.NotNull;

// A remote, identified by its name.
public final class BranchConfig extends NamedValue {

    public BranchConfig(@NotNull String name) {
        super(name);
    }

    @NotNull
    public String getRemoteName() {
        return name;
    }
}
