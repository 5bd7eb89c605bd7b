package norterex;

import org.jetbrains.annotations.NotNull;

// Categories of background operations (shown and grouped in the operations view).
public enum TaskCategories {
    general;

    @NotNull
    public static TaskCategories getDefault() {
        return general;
    }
}
