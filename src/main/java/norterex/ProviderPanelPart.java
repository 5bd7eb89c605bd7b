package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A part of a repository page for a hosting provider: shown when the provider knows the repository of the clone URL,
// with the options it offers; its result is what the user chose.
public interface ProviderPanelPart {
    boolean checkAvailability(@NotNull CloneUrl cloneUrl, @NotNull CertificateStore context);

    @NotNull
    Composite createControl(@NotNull Composite parent, @NotNull ButtonGroup buttonGroup);

    @Nullable
    PanelResult getResult();
}
