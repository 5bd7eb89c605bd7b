package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// What a wizard needs from the program that opens it: the display and the licence agent.
public class WizardParent {
    private final Display display;
    private final LicenseAgent licenseAgent;

    public WizardParent(@NotNull Display display, @NotNull LicenseAgent licenseAgent) {
        this.display = display;
        this.licenseAgent = licenseAgent;
    }

    @NotNull
    public Display getDisplay() {
        return display;
    }

    @NotNull
    public LicenseAgent getLicenseAgent() {
        return licenseAgent;
    }
}
