package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Lets the user choose between the built-in SSH client and the system SSH of the Git installation.
public final class GitVersionPanel {
    private LabeledCheckbox sshCheckbox;

    @NotNull
    public GridLayoutBuilder createPanel(@NotNull Composite parent) {
        sshCheckbox = new LabeledCheckbox("Use the built-in SSH client", parent);
        // the client chosen before (the setup runs again when the licence requires it), else the built-in one
        sshCheckbox.setSelected(AppGlobals.getAppSettings() == null || !AppGlobals.getAppSettings().getSshSettings().isEnabled());
        final Control hint = LabelFactory.createWrappingLabel(
            "The built-in SSH client works without further configuration. Uncheck to use the SSH client (and keys) configured for your Git installation.",
            Resolver.getInstance().getSmallFont(), 450 * Clipboard.getScaleFactor(parent), parent);

        final GridLayoutBuilder builder = GridLayoutBuilder.create(parent);
        builder.addFillColumn();
        builder.add(sshCheckbox, builder.rowStart(), 0);
        builder.nextRow();
        builder.add(hint, builder.rowStart(), 0);
        return builder;
    }

    public void setupButtons(@NotNull ButtonGroup group) {
        sshCheckbox.register(group);
    }

    // whether the system SSH was chosen (the built-in client unchecked): SshSettings' enabled, "Use system SSH"
    public boolean isSshSelected() {
        return !sshCheckbox.isSelected();
    }

    public Control getControl() {
        return sshCheckbox.getControl();
    }
}
