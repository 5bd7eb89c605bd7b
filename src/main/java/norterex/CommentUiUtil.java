package norterex;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Shared parts of the hosting comments UI: the header line of a comment and the confirmation before comments are deleted.
final class CommentUiUtil {
    // Appends "author (repository), date" in bold, author and repository shortened to the given lengths;
    // false if the comment has no text to show below it.
    static boolean appendHeader(@NotNull ChangeNode node, @NotNull RichText target, @NotNull DateFormat dateFormat,
                                int maxAuthorLength, int maxRepositoryLength) {
        HostingComment comment = node.getComment();
        if (comment.getText().trim().isEmpty()) {
            return false;
        }
        target.setBold(true);
        target.append(shorten(comment.getAuthor(), maxAuthorLength) + " (" + shorten(comment.getRepository().toString(), maxRepositoryLength)
                      + "), " + dateFormat.format(comment.getDate()));
        target.setBold(false);
        return true;
    }

    // Asks whether the comments shall be deleted (listing author and date of each); the callback runs on OK.
    static void confirmDelete(@NotNull List comments, @NotNull HostingServices.DisplaySettings displaySettings,
                              @NotNull OptionListener callback, @NotNull CertificateStore window) {
        StringBuilder details = new StringBuilder();
        for (Object item : comments) {
            HostingComment comment = ((DisplayedComment) item).getComment();
            details.append(comment.getAuthor()).append(", ").append(displaySettings.getDateFormat().format(comment.getDate())).append('\n');
        }
        String message = comments.size() == 1 ? "Do you really want to delete this comment?" : "Do you really want to delete these " + comments.size() + " comments?";
        if (Dialogs.showConfirm("Delete Comment", message, details.toString().trim(), null, true, window)) {
            callback.handleOption(BaseDialog.OK);
        }
    }

    @NotNull
    private static String shorten(@NotNull String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, Math.max(0, maxLength - 1)) + "\u2026";
    }
}
