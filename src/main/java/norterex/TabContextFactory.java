package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the window context of a tab: its dialogs and messages go to the shell the tab is shown in, once it is.
public final class TabContextFactory {
    @NotNull
    public CertificateStore create(@NotNull TabBase tab) {
        return new CertificateStore(null) {
            @Override
            @Nullable
            public Shell getShell() {
                Control control = tab.getControl();
                return control != null && !control.isDisposed() ? control.getShell() : null;
            }
        };
    }
}
