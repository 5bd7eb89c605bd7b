package norterex;

import org.jetbrains.annotations.NotNull;

// An issue of an issue tracker: its id (e.g. "PRJ-12"), summary and description.
public final class Issue {
    private final String id;
    private final String summary;
    private final String description;

    public Issue(@NotNull String id, @NotNull String summary, @NotNull String description) {
        this.id = id;
        this.summary = summary;
        this.description = description;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getSummary() {
        return summary;
    }

    @NotNull
    public String getDescription() {
        return description;
    }
}
