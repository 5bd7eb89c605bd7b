package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Gives a request controller's dialogs their content for each kind of answer.
public interface ContentRegistry {
    @NotNull
    Factory getFactory(@NotNull ContentKind kind);

    // Creates the content in the dialog, with a message above it or none.
    interface Factory {
        @NotNull
        Composite create(@Nullable String message, @NotNull Composite parent);
    }
}
