package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A participant of a comment thread: the name and e-mail address of someone who commented.
public final class CommentEntry {
    private final String name;
    @Nullable
    private final String email;

    public CommentEntry(@NotNull String name, @Nullable String email) {
        this.name = name;
        this.email = email;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
