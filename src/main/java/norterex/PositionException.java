package norterex;

import org.jetbrains.annotations.NotNull;

// An error to show the user: a short title and a longer explanation.
public class PositionException extends ApiException3 {
    private final String title;

    public PositionException(@NotNull String title, @NotNull String message) {
        super(message);
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }
}
