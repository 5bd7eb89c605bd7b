package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// A list of tool items (e.g. the repositories that take part in a commit).
public final class ToolItemList extends ArrayList<ToolItem> {

    // the distinct items, in list order
    @NotNull
    public Set<ToolItem> getElements() {
        return new LinkedHashSet<>(this);
    }
}
