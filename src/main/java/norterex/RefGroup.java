package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A group of refs a ref processor adds to the branches tree (e.g. "Pull Requests"), at a level of the tree,
// below its parent group (null: at the top); its items are replaced whenever the processor has read them again.
public class RefGroup implements RefGroupKey {
    private final String name;
    private List items = new ArrayList();

    public RefGroup(@NotNull String name, int level, @Nullable RefGroup parent) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    public synchronized List getItems() {
        return Collections.unmodifiableList(new ArrayList(items));
    }

    public synchronized void replace(@NotNull List items) {
        this.items = new ArrayList(items);
    }

    @Override
    public String toString() {
        return name;
    }
}
