package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A page of a WizardBase; it adds itself to the wizard when created.
public abstract class WizardPage {
    private final String title;
    private final WizardBase wizard;
    private Composite composite;
    private boolean shown = true;

    protected WizardPage(@NotNull String title, @NotNull WizardBase wizard) {
        this.title = title;
        this.wizard = wizard;
        wizard.addPage(this);
    }

    @NotNull
    public abstract Control createControl(@NotNull Composite parent);

    @NotNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return null;
    }

    // The control that gets the focus when the page is shown.
    public Control getControl() {
        return composite;
    }

    @NotNull
    public WizardBase getWizard() {
        return wizard;
    }

    public Shell getShell() {
        return wizard.getShell();
    }

    // Checks and applies the page's input; runs onSuccess to let the wizard go on.
    protected void applyChanges(@NotNull Runnable onSuccess) {
        onSuccess.run();
    }

    // Called for every shown page when the wizard finishes; pages that store settings override it.
    public void save() {
    }

    @Nullable
    String getHeaderText() {
        return getDescription();
    }

    boolean isShown() {
        return shown;
    }

    void setShown(boolean shown) {
        this.shown = shown;
    }

    Composite getComposite() {
        return composite;
    }

    void setComposite(@NotNull Composite composite) {
        this.composite = composite;
    }
}
