package norterex;

import org.jetbrains.annotations.NotNull;

// A source of commit message text (e.g. the issues of an issue tracker), offered under its label: fetching
// replaces the message of the editor with the text the source delivers, unless cancelled before.
public abstract class CommitMessageSource {
    protected CommitMessageSource(@NotNull String label, @NotNull MessageEditor editor) {
    }

    // starts loading the message; the consumer is told it on the UI thread
    protected abstract void fetchMessage(@NotNull MessageConsumer consumer);

    protected abstract void cancelFetch();
}
