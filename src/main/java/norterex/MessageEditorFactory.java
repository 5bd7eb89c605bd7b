package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the message editors of dialogs (e.g. the tag message when finishing a hotfix), attached to their window.
public final class MessageEditorFactory {

    private MessageEditorFactory() {
    }

    // message: the text to start with; otherwise the most recent message of context when recent is given as its key
    @NotNull
    public static MessageEditor create(@NotNull String label, @NotNull ConnectionSettings source, @NotNull MessageEditorContext context,
                                       @Nullable String message, @Nullable String recent, @NotNull CertificateStore window) {
        MessageEditor editor = new MessageEditor(label);
        if (message != null) {
            editor.setText(message);
        } else if (recent != null && !context.getRecentMessages().isEmpty()) {
            editor.setText(context.getRecentMessages().get(0));
        }
        editor.attach(window);
        return editor;
    }
}
