package norterex;

import org.jetbrains.annotations.NotNull;

// A remote, identified by its name.
public final class BranchConfig extends NamedValue implements RemoteConfig2 {

    public BranchConfig(@NotNull String name) {
        super(name);
    }

    @NotNull
    public String getRemoteName() {
        return name;
    }

    public static boolean isSameRemote(@NotNull RemoteConfig2 remote, @NotNull RemoteConfig2 other) {
        return remote.getName().equals(other.getName());
    }
}
