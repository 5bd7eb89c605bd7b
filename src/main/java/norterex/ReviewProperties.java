package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The stored properties of a review (key/value strings), as read from the review database or a pull request.
public final class ReviewProperties {
    private final Map<String, String> values;

    public ReviewProperties(@NotNull Map<String, String> values) {
        this.values = values;
    }

    @Nullable
    public String getString(@NotNull String key) {
        return values.get(key);
    }
}
