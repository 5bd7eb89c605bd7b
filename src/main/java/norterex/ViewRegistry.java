package norterex;

import org.jetbrains.annotations.Nullable;

// Finds the views and contexts a repository window has opened; as a MessageEditorContext it offers the
// window's recently used commit messages to the message editors.
public interface ViewRegistry extends MessageEditorContext {
    // The context of the window's log chooser (the branch/commit selection), if the window has one.
    @Nullable
    LogChooserContext findLogChooserContext();
}
