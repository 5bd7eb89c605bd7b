package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A page (section) of a settings dialog.
public interface SettingsPage {
    String getTitle();

    @NotNull
    Control createControl(@NotNull Composite parent);

    // Registers the page's input controls in the dialog's button group.
    void applySettings(@NotNull ButtonGroup group);
}
