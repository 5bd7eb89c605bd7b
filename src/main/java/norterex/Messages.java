package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Texts shared by several views and operations, and the simple message dialogs shown for them.
public final class Messages {
    private Messages() {
    }

    // title of the files view of the log
    @NotNull
    public static String title() {
        return "Files";
    }

    @NotNull
    public static String submoduleOperationTitle() {
        return "Stash Submodule Changes";
    }

    @NotNull
    public static String addSubmoduleTitle() {
        return "Add Submodule";
    }

    // the message shown when a request is sent again, and its details
    @NotNull
    public static String getTitle() {
        return "The request is sent again.";
    }

    @NotNull
    public static String getMessage() {
        return "Its answer will be shown when it arrives.";
    }

    // a message dialog with an OK button; shown with show(...)
    @NotNull
    public static MessageHandle createDialog(@NotNull String title, @NotNull String message, @Nullable String details, boolean modal,
                                             @NotNull CertificateStore owner) {
        return new MessageHandle(SimpleMessageDialog.createMessage(title, message, details, modal, owner));
    }

    // A created message dialog, telling its callback which button closed it.
    public static final class MessageHandle {
        private final SimpleMessageDialog dialog;

        MessageHandle(@NotNull SimpleMessageDialog dialog) {
            this.dialog = dialog;
        }

        public void show(@NotNull DialogCallback callback) {
            dialog.show(callback::onClosed);
        }

        public void show(@NotNull OptionHandler handler) {
            dialog.show(handler::handleOption);
        }
    }
}
