package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows a failed operation (ApiException3) to the user.
public final class ErrorReporter2 {

    private ErrorReporter2() {
    }

    public static void report(@NotNull ApiException3 e, boolean modal, @Nullable CertificateStore window) {
        LoggerFactory.getLogger("norterex.error").warn(e.getMessage(), e);
        if (window == null || UserCancelledException.isCause(e)) {  // a cancel (e.g. of the SSH login) is no failure to show
            return;
        }
        Dialogs.showError(ProductInfo.getName(), e.getMessage(), e.getDetails(), modal, window);
    }
}
