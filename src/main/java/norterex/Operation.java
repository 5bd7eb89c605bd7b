package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Describes a submitted background operation: title, description and category.
public final class Operation {

    private final String title;
    private String description;
    private TaskCategories category = TaskCategories.getDefault();
    private String helpTopic;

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

    // the help page explaining the operation (see HelpTopics), shown e.g. with its errors
    @Nullable
    public String getHelpTopic() {
        return helpTopic;
    }

    @NotNull
    public Operation setHelpTopic(@Nullable String helpTopic) {
        this.helpTopic = helpTopic;
        return this;
    }
}
