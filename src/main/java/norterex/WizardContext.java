package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The WizardParent of a licence wizard opened from a running program.
public final class WizardContext extends WizardParent {
    public WizardContext(@NotNull Display display, @NotNull LicenseAgent licenseAgent) {
        super(display, licenseAgent);
    }
}
