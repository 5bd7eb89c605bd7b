package norterex;

import org.jetbrains.annotations.NotNull;

// The branch side of a commit with push: what gets pushed (implemented by the branch filter of the push).
public interface CommitSettings {
    @NotNull
    PushModel getPushModel();
}
