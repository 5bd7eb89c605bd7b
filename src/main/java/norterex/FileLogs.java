package norterex;

import org.jetbrains.annotations.NotNull;

// Where the output of the Git operations started from the log goes.
public interface FileLogs extends OperationResultFactory {
    // the action that clears the output
    @NotNull
    MenuBuilder createClearAction();

    // shows the actions of the menu in the output's toolbar
    void bind(@NotNull NavigationMenu menu, @NotNull ActionLookup lookup);
}
