package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Unlocks the saved passwords for a window's connections: asks for the master password (once per run) when one
// protects them (see PasswordStore); without a window nothing can be asked.
public final class MasterPasswordOwners implements ResultListener {
    @Nullable
    private static PasswordStore store;
    @Nullable
    private final CertificateStore window;

    private MasterPasswordOwners(@Nullable CertificateStore window) {
        this.window = window;
    }

    @NotNull
    public static ResultListener create(@Nullable CertificateStore window) {
        return new MasterPasswordOwners(window);
    }

    // the saved passwords of the application (Workspace.getPasswordStore())
    public static void setStore(@NotNull PasswordStore passwordStore) {
        store = passwordStore;
    }

    // false if the user cancelled the master password
    boolean unlock() {
        if (store == null) {
            return true;
        }
        if (window == null) {
            return store.isUnlocked();
        }
        boolean[] entered = {false};
        Resolver.syncExec(() -> store.prompt(PasswordPrompt.forContext(window), new ActionListener() {
            @Override
            public void onPasswordEntered() {
                entered[0] = true;
            }
        }));
        return entered[0];
    }

    @Override
    public void showError(@NotNull String message, @Nullable String details) {
        if (window != null) {
            Dialogs.showError("Master Password", message, details, true, window);
        }
    }
}
