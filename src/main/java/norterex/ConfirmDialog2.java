package norterex;

import org.jetbrains.annotations.NotNull;

// A dialog that asks the user to choose an option; open() returns it (see BaseDialog for the option values).
public abstract class ConfirmDialog2 extends BaseDialog {
    protected ConfirmDialog2(int style, @NotNull CertificateStore owner) {
        super(style, owner);
    }
}
