/*
 * Names a remote by the name given to NamedValue, and isSameRemote treats two remotes as the same
 * when their getName values are equal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A remote, identified by its name.
public final class BranchConfig extends NamedValue implements NamedRemote {

    public BranchConfig(@NotNull String name) {
        super(name);
    }

    @NotNull
    public String getRemoteName() {
        return name;
    }

    public static boolean isSameRemote(@NotNull NamedRemote remote, @NotNull NamedRemote other) {
        return remote.getName().equals(other.getName());
    }
}
