package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the settings of the compare view in the given window.
public final class ShowSettingsAction extends MenuBuilder {
    private final ViewContext context;
    private final CertificateStore window;

    public ShowSettingsAction(@NotNull ViewContext context, @NotNull CertificateStore window) {
        this.context = context;
        this.window = window;
    }

    @Override
    protected void perform() {
        context.showSettings(window);
    }
}
