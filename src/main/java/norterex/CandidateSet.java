package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The origin candidates found for the selected blame line, with the settings they were looked for with.
public final class CandidateSet extends ArrayList<ItemRef> {
    @Nullable
    private final DiffSettings settings;

    public CandidateSet(@NotNull Collection<ItemRef> items, @Nullable DiffSettings settings) {
        super(items);
        this.settings = settings;
    }

    @NotNull
    public List<ItemRef> getItems() {
        return this;
    }

    @Nullable
    public DiffSettings getSettings() {
        return settings;
    }
}
