/*
 * Builds one check box for each view option of the table's visibility filter. Each box reads its
 * state through a getter and writes changes through a setter, then refreshes the table so the
 * Files table follows the new filter. The boxes keep no state of their own beyond mirroring the
 * options.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;
import java.util.function.Supplier;

// The "Options" section of a repository window's options tab: check boxes for what the Files table shows.
public final class OptionsPage {
    @NotNull
    private final Context table;

    public OptionsPage(@NotNull Context table, @NotNull HostingServices.DisplaySettings displaySettings) {
        this.table = table;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        ViewOptions options = table.getVisibilityFilter().getViewOptions();
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        addOption(composite, "Show Unchanged Files", options::getUnchangedFiles, options::setUnchangedFiles);
        addOption(composite, "Show Unversioned Files", options::getUnversionedFiles, options::setUnversionedFiles);
        addOption(composite, "Show Ignored Files", options::getIgnoredFiles, options::setIgnoredFiles);
        addOption(composite, "Show Skipped Files", options::getSkipped, options::setSkipped);
        addOption(composite, "Show Files Recursively", options::getRecursive, options::setRecursive);
        addOption(composite, "Show Files of Submodules", options::getFromSubmodules, options::setFromSubmodules);
        return composite;
    }

    private void addOption(@NotNull Composite parent, @NotNull String label, @NotNull Supplier<Boolean> getter,
                           @NotNull Consumer<Boolean> setter) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setSelection(getter.get());
        // Reads the option again on every paint, so a value changed elsewhere appears the next
        // time the box is drawn, without a listener on the options.
        button.addListener(SWT.Paint, e -> { if (button.getSelection() != getter.get()) button.setSelection(getter.get()); });  // as set in the View menu
        button.addListener(SWT.Selection, e -> {
            // The option is written before the refresh so that the refreshed table sees the new
            // value.
            setter.accept(button.getSelection());
            table.refresh();
        });
    }
}
