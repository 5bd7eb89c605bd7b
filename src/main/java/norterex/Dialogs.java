/*
 * Static entry points for the application's message, warning, error, confirm and choice dialogs.
 * The synchronous-looking variants build a DialogTask subclass and call open() or confirm() on it.
 * The async variants post a lambda through Resolver.asyncExec that creates a SimpleMessageDialog
 * and shows it with Actions.DUMMY, and they return at once. Each method with @NotNull parameters
 * rejects a null there with an IllegalArgumentException whose message carries the zero-based
 * parameter index. The image list lives in one static field shared by all callers.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Dialogs {
    /**
     * Raw list that stays null until setImages is first called.
     */
    private static List images;

    public static Image[] getImages() {
        // Returns a new array on each call, empty when no images were set, so callers can't change
        // the stored list through it.
        return images != null ? (Image[]) images.toArray(new Image[images.size()]) : new Image[0];
    }

    /**
     * A null list is rejected, while an empty list makes getImages return an empty array.
     */
    public static void setImages(@NotNull List list) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Copied so that later changes to the caller's list don't reach the stored images.
            images = new ArrayList(list);
        }
    }

    public static boolean showConfirm(String title, String message, String details, String footer, boolean modal, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // A fresh task is built for each call, and the answer is whatever its confirm()
            // yields.
            return (new ConfirmTask(title, message, details, footer, modal, options)).confirm();
        }
    }

    public static boolean showSuppressibleConfirm(String title, String message, String details, String footer, @NotNull BooleanSettings preferences,
                                                  @NotNull String preferenceKey, @NotNull CertificateStore options) {
        if (preferences == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (preferenceKey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else {
            // No modal flag is taken here because the suppressible dialog is always created
            // non-modal. The preference under preferenceKey decides whether the dialog appears at
            // all.
            return (new SuppressibleConfirmTask(preferences, preferenceKey, title, message, details, footer, options)).confirm();
        }
    }

    public static int showChoice(String title, String message, String details, String footer, String extra, boolean modal,
                                 boolean closable, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else {
            // Returns the int that open() on the task reports for the chosen option.
            return (new ChoiceTask(title, message, details, footer, extra, modal, closable, options)).open();
        }
    }

    /**
     * Returns before any dialog exists. The queued lambda later builds a warning dialog, the same
     * as showAsyncWarning does.
     */
    public static void showAsync(String title, String message, String details, boolean modal, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            Resolver.asyncExec(() -> {
                // The lambda runs later through Resolver.asyncExec and repeats the null check on
                // its captured arguments there.
                if (options == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
                } else {
                    SimpleMessageDialog.createWarning(title, message, details, modal, options).show(Actions.DUMMY);
                }
            });
        }
    }

    /**
     * details may be null, and the int from the task's open() is discarded.
     */
    public static void showWarning(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            (new WarningTask(title, message, details, modal, options)).open();
        }
    }

    public static void showAsyncWarning(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            Resolver.asyncExec(() -> {
                if (options == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
                } else {
                    SimpleMessageDialog.createWarning(title, message, details, modal, options).show(Actions.DUMMY);
                }
            });
        }
    }

    public static void showError(String title, String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            (new ErrorTask(title, message, details, modal, options)).open();
        }
    }

    public static void showAsyncMessage(@NotNull String title, @NotNull String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        if (title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Returns before the dialog is built; the plain message dialog is created and shown
            // only when the queued lambda runs.
            Resolver.asyncExec(() -> {
                if (title == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                } else if (message == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
                } else if (options == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
                } else {
                    SimpleMessageDialog.createMessage(title, message, details, modal, options).show(Actions.DUMMY);
                }
            });
        }
    }

    /**
     * title and message are required here, unlike in showWarning and showError.
     */
    public static void showMessage(@NotNull String title, @NotNull String message, @Nullable String details, boolean modal, @NotNull CertificateStore options) {
        if (title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else {
            // Delegates with no checkbox label, so the checked result is always false and is
            // dropped.
            showCheckedMessage(title, message, details, null, modal, options);
        }
    }

    public static boolean showCheckedMessage(@NotNull String title, @NotNull String message, @Nullable String details, @Nullable String checkLabel, boolean modal, @NotNull CertificateStore options) {
        if (title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (options == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else {
            // The one-element array lets CheckedMessageTask hand the checkbox state back from
            // handleOption.
            boolean[] result = new boolean[1];
            (new CheckedMessageTask(title, message, details, modal, options, checkLabel, result)).open();
            // Stays false if no option was handled or no checkbox label was given.
            return result[0];
        }
    }
}
