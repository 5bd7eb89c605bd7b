package norterex;

import org.jetbrains.annotations.NotNull;

// Identifies a group of refs shown together in the branches view ("Local Branches", a remote, "Stashes"...).
public interface RefGroupKey {
    @NotNull
    String getName();
}
