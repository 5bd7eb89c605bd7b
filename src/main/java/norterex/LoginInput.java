package norterex;

import org.jetbrains.annotations.NotNull;

// Validates the input of an editor.
public interface LoginInput {
    void checkEditor(@NotNull Editor editor) throws ValidationException;
}
