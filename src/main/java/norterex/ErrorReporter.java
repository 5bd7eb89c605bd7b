package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reports invalid configuration input and unreadable settings files.
public final class ErrorReporter {

    // Shows invalid input to the user and focuses the offending field.
    // reports a failed Git operation of a window, like ErrorReporter2
    public static void report(@NotNull ApiException3 e, boolean modal, @Nullable CertificateStore window) {
        ErrorReporter2.report(e, modal, window);
    }

    public static void report(@NotNull ConfigException e, @NotNull CertificateStore window) {
        if (e instanceof InputException) {
            org.eclipse.swt.widgets.Control editor = ((InputException) e).getEditor();
            if (editor != null && !editor.isDisposed()) {
                editor.setFocus();
            }
        }
        Dialogs.showError(ProductInfo.getName(), e.getMessage(), e.getDetails(), true, window);
    }

    // A settings file could not be parsed: log it and remember the file so the user can be told about it.
    public static void report(@Nullable Exception e, @NotNull File file, @NotNull NamedLogger log, @Nullable Set invalidFiles) {
        reportInvalidFile(e, file, log, invalidFiles);
    }

    public static void reportInvalidFile(@Nullable Exception e, @NotNull File file, @NotNull NamedLogger log, @Nullable Set invalidFiles) {
        log.error("could not read " + file.getAbsolutePath(), e);
        if (invalidFiles != null) {
            invalidFiles.add(file);
        }
    }

    // A settings file does not exist yet, which is normal on a first start.
    public static void reportMissingFile(@NotNull FileNotFoundException e, @NotNull File file, @NotNull NamedLogger log) {
        log.info("file " + file.getAbsolutePath() + " not found: " + e.getMessage());
    }
}
