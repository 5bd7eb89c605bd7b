package norterex;

import org.jetbrains.annotations.NotNull;

// The UI-thread part of a background command, run with the window it belongs to.
public interface EdtTask {

    void runInEdt(@NotNull CertificateStore window);
}
