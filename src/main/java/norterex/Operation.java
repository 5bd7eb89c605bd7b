package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Describes a submitted background operation: title, description and category.
public final class Operation {

    private final String title;
    private String description;
    private TaskCategories category = TaskCategories.getDefault();

    public Operation(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @NotNull
    public Operation setDescription(@Nullable String description) {
        this.description = description;
        return this;
    }

    @NotNull
    public TaskCategories getCategory() {
        return category;
    }

    @NotNull
    public Operation setCategory(@NotNull TaskCategories category) {
        this.category = category;
        return this;
    }
}
