package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A wizard opened from a repository window (e.g. Add Submodule) on the common wizard frame: initContent() creates
// its pages, and when the user finishes, prepareOperation() builds the operation the wizard stands for before it closes.
// It needs no licence: its frame gets no licence agent and a licence state of its own, which it never touches.
public abstract class Wizard extends WizardBase {
    protected Wizard(int style, @NotNull ActionContext context) {
        super(WizardType.DEFAULT, new WizardParent(Resolver.getDisplay(), null), new LicenseSettings(), context);
    }

    // creates the wizard's pages
    protected abstract void initContent();

    // builds the operation from what the pages hold; called when the user finishes
    protected abstract void prepareOperation();

    @Override
    protected final void createPages() {
        initContent();
    }

    @Override
    protected void finish() {
        prepareOperation();
        super.finish();
    }

    // the shell the wizard's updates belong to: they are dropped once it is closed
    public Shell getContext() {
        return getShell();
    }

    // goes to the page next
    public void showPage(@NotNull WizardPage page) {
        showPanel(page);
    }
}
