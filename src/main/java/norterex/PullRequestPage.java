package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// One page of items (pull requests, comments) read from a hosting service; hasMore if the service has further pages.
public final class PullRequestPage {
    private final List items;
    private final boolean more;

    public PullRequestPage(@NotNull List items, boolean more) {
        this.items = new ArrayList(items);
        this.more = more;
    }

    @NotNull
    public List getItems() {
        return items;
    }

    public boolean hasMore() {
        return more;
    }

    public boolean isIncomplete() {
        return more;
    }

    public boolean isTruncated() {
        return more;
    }
}
