package norterex;

import org.jetbrains.annotations.Nullable;

// Where the user may be asked while credentials are checked: the window for dialogs, or none when the check must
// not prompt (background refreshes).
public final class CertificateHelper {
    private CertificateHelper() {
    }

    public static CertificateHelper forStore(@Nullable CertificateStore window) {
        return new CertificateHelper();
    }
}
