package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Describes a submitted background operation: title, description and category.
public final class Operation {

    private final String title;
    private String description;
    private final java.util.Set<String> tags = new java.util.LinkedHashSet<>();

    public Operation(@NotNull String title) {
        this.title = title;
    }

    // an operation with the help page of the topic in the window's help scope (see HelpTopics)
    @NotNull
    public static Operation create(@NotNull String title, @NotNull String helpTopic, @NotNull String scope, boolean cancellable) {
        return new Operation(title).setHelpTopic(HelpTopics.create(helpTopic, scope)).setCancellable(cancellable);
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
    public Operation setCategory(@NotNull TaskCategories category) {
        return this;
    }

    @NotNull
    public Operation setHelpTopic(@Nullable String helpTopic) {
        return this;
    }

    @NotNull
    public Operation setCancellable(boolean cancellable) {
        return this;
    }

    // marks the operation (e.g. with the window it was started in, see OperationTags) so that it can be told apart
    @NotNull
    public Operation withTag(@NotNull String tag) {
        tags.add(tag);
        return this;
    }
}
