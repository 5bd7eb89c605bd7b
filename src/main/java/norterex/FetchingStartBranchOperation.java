/*
 * Extends the start-branch dialog with a check box for fetching the base branch first. Its initial
 * state comes from the constructor default or the preference stored under fetchKey.
 * createExtraControls builds the box, and saveExtraControls copies its state into fetchSelected
 * and writes it back to the preferences. Subclasses read fetchSelected, so saveExtraControls must
 * run before they act on the user's choice.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Starting a git-flow branch with the option to fetch the base branch first; the choice is remembered in the preferences.
public abstract class FetchingStartBranchOperation extends StartBranchOperation {
    private final String fetchLabel;
    private final ThemeSource preferences;
    private final String fetchKey;
    protected boolean fetchSelected;
    @Nullable
    private Button fetchCheck;

    protected FetchingStartBranchOperation(String prefix, Set existingBranches, ValueHolder lastName, String initialName, String title,
                                           String kind, String description, String fetchLabel, @NotNull ThemeSource preferences, String fetchKey,
                                           boolean fetchDefault, @Nullable Image image, TaskRunner taskRunner, CertificateStore certificateStore) {
        super(prefix, existingBranches, lastName, initialName, title, kind, description, image, taskRunner, certificateStore);
        this.fetchLabel = fetchLabel;
        this.preferences = preferences;
        this.fetchKey = fetchKey;
        // Either source turns it on: with fetchDefault true, a stored false is ignored and the box
        // still starts checked.
        this.fetchSelected = fetchDefault || preferences.isOptionEnabled(fetchKey);
    }

    @Override
    protected void createExtraControls(@NotNull Composite parent) {
        fetchCheck = new Button(parent, SWT.CHECK);
        fetchCheck.setText(fetchLabel);
        fetchCheck.setSelection(fetchSelected);
    }

    @Override
    protected void saveExtraControls() {
        // Skipped if the controls were never created or are already disposed, which leaves both
        // fetchSelected and the preference unchanged.
        if (fetchCheck != null && !fetchCheck.isDisposed()) {
            fetchSelected = fetchCheck.getSelection();
            preferences.setOptionEnabled(fetchKey, fetchSelected);
        }
    }
}
