package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The comment dialog in its three uses: adding, editing and replying to a hosting comment.
public final class ItemTask extends CommentDialog {
    private ItemTask(@NotNull List repositories, @NotNull String title, @NotNull CertificateStore parent) {
        super(repositories, title, parent);
    }

    @NotNull
    public static ItemTask createAddDialog(@NotNull List repositories, @NotNull String providerName, @NotNull CertificateStore parent, @NotNull CertificateStore store) {
        return new ItemTask(repositories, "Add " + providerName + " Comment", parent);
    }

    @NotNull
    public static ItemTask createEditDialog(@NotNull List repositories, @NotNull String providerName, @NotNull CertificateStore parent, @NotNull CertificateStore store) {
        return new ItemTask(repositories, "Edit " + providerName + " Comment", parent);
    }

    @NotNull
    public static ItemTask createReplyDialog(@NotNull List repositories, @NotNull CertificateStore parent, @NotNull CertificateStore store) {
        return new ItemTask(repositories, "Reply to Comment", parent);
    }

    // shows the dialog; the callback runs when it is closed with OK
    public void setCallback(@NotNull BackgroundAction callback) {
        show(callback);
    }
}
