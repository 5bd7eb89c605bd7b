package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// The input controls of a hosting account (on a wizard page or in the preferences): shows, checks, verifies and
// saves one account of its provider.
public interface AccountEditor {
    @NotNull
    Control createControl(@NotNull WizardPage page, @NotNull Composite parent);

    // gives the labels their mnemonics within the group
    void registerControls(@NotNull ButtonGroup group);

    // registers the editors that are validated while typing
    void register(@NotNull EditorRegistry registry);

    // checks the account with its server, then runs succeeded; problems are told to the listener
    void verifyAccount(HostingAccount account, ResultListener listener, Runnable succeeded);

    void readFrom(@NotNull HostingAccount account);

    void writeTo(@NotNull HostingAccount account);

    void validateAccount(@NotNull HostingAccount account) throws InputException;
}
