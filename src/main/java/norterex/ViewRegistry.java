package norterex;

import org.jetbrains.annotations.Nullable;

// Finds the views and contexts a repository window has opened; as a MessageEditorContext it offers the
// window's recently used commit messages to the message editors; as a CommitPresenterHolder it presents the
// commit dialog.
public interface ViewRegistry extends MessageEditorContext, CommitService, CommitPresenterHolder {
    // The context of the window's log chooser (the branch/commit selection), if the window has one.
    @Nullable
    LogChooserContext findLogChooserContext();

    // opens the repository of a commit of the window's views, in the background
    @org.jetbrains.annotations.NotNull
    @Override
    default ClientSession open(@org.jetbrains.annotations.NotNull ProjectEntry2 repository) {
        return new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND);
    }
}
