package norterex;

import org.jetbrains.annotations.NotNull;

// An entry of the comments view that shows a hosting comment; disabled while an operation on it is running.
public abstract class DisplayedComment extends CommentNode {
    private boolean enabled = true;

    @NotNull
    public abstract HostingComment getComment();

    public boolean isEnabled() {
        return enabled;
    }
}
