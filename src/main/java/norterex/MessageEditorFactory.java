package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the message editors of dialogs (e.g. the tag message when finishing a hotfix), attached to their window.
public final class MessageEditorFactory {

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

    // The editor of an existing commit's message (e.g. the last commit of the repository in state), starting with message;
    // comment lines are marked with the repository's comment character.
    @NotNull
    public static MessageEditor create(@Nullable String label, @NotNull ConnectionSettings source, @NotNull ViewRegistry state,
                                       @NotNull CommitEditorInfo info, @Nullable String message, @NotNull CertificateStore window) {
        MessageEditor editor = new MessageEditor(label);
        editor.setCommentChar(keepsCommentLines(info.getCleanupMode()) ? '\n' : info.getCommentChar());
        editor.setText(message);
        editor.attach(window);
        return editor;
    }

    // The commit dialog's editor: starts with the template (prefix) when there is one; the messages to choose from
    // are name/message pairs (BlockResult) that can be put into the editor with replaceMessage.
    @NotNull
    public static MessageEditor create(@Nullable String label, @Nullable RepoModel head, @NotNull CommitPresenterHolder source,
                                       @Nullable HistoryFilter filter, @Nullable String prefix, @NotNull java.util.List messages,
                                       @NotNull CertificateStore window) {
        MessageEditor editor = new MessageEditor(label);
        String comment = head != null ? head.getConfigString("core", "commentChar") : null;  // as Edit Last Commit Message's
        if (head != null && keepsCommentLines(String.valueOf(head.getConfigString("commit", "cleanup")))) {
            editor.setCommentChar('\n');
        } else if (comment != null && comment.length() == 1) {
            editor.setCommentChar(comment.charAt(0));
        } else if ("auto".equalsIgnoreCase(comment) && prefix != null) {  // as git, the first of these no line of the template starts with
            editor.setCommentChar((char)"#;@!$%^&|:".chars().filter(c -> !("\n" + prefix).contains("\n" + (char)c)).findFirst().orElse('\n'));
        }
        if (prefix != null) {
            editor.setText(prefix);
        }
        editor.setChoices(messages);
        editor.attach(window);
        return editor;
    }

    // with commit.cleanup verbatim, whitespace or scissors git keeps the lines starting with the comment character: the
    // editor's comment character is then one no line starts with ('\n')
    private static boolean keepsCommentLines(@NotNull String cleanup) {
        return java.util.Set.of("verbatim", "whitespace", "scissors").contains(cleanup);
    }
}
