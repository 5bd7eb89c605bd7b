package norterex;

import org.jetbrains.annotations.NotNull;

// The Changes (preview) panel of a repository window: shows the diff of the selected file.
public interface PreviewPanel extends ViewContext {
    // The action that opens the Index Editor from the panel.
    void setIndexEditor(@NotNull IndexEditorAction action);

    // Sets the panel up: the settings key of its options, its theme, and the view options (view style) and the decorator of its actions.
    void configure(@NotNull String settingsKey, @NotNull ThemeSource theme, @NotNull ViewOptions viewOptions, @NotNull ActionDecorator decorator);

    // Compare HEAD, Index or working tree automatically, whichever the file's changes are in.
    @NotNull
    MenuBuilder getCompareAutomaticAction();

    @NotNull
    MenuBuilder getCompareHeadVsIndexAction();

    @NotNull
    MenuBuilder getCompareIndexVsWorkingTreeAction();

    // Changes > Reload: reads the previewed changes anew
    @NotNull
    MenuBuilder getReloadAction();

    // Changes > Undo Last Change: undoes the last hunk change made in the panel
    @NotNull
    MenuBuilder getUndoAction();
}
