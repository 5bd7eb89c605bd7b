package norterex;

import org.jetbrains.annotations.NotNull;

// The UI-thread executor of a log tab, which also tells the window that background sessions report to.
public abstract class ContextSettings extends EdtExecutor {
    // the window questions and certificate prompts of background Git work go to
    @NotNull
    public CertificateStore getCurrent() {
        return getWindow();
    }
}
