/*
 * Builds an SWT panel with a check box and two labels that show an avatar source and size. It
 * writes the check box state to a settings store when the user toggles it. setSource and setSize
 * keep their values and refresh the widgets through update(). update() does nothing before
 * createControl has built the controls or after they are disposed, so the setters may be called
 * before or after the panel exists.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows the avatar source and size and lets the user switch avatar loading on or off.
public final class AvatarSourceSelector {

    private final String key;
    private final String label;
    private final SettingsStore preferences;

    private AvatarSource source;
    private AvatarSize size;
    private Button enabledButton;
    private Label sourceLabel;
    private Label sizeLabel;

    // key: preference key prefix ("" for the default), preferences: the store the choice is kept in (may be null).
    public AvatarSourceSelector(@NotNull String key, @NotNull String label, @Nullable SettingsStore preferences) {
        this.key = key;
        this.label = label;
        this.preferences = preferences;
    }

    @NotNull
    public Control createControl(@NotNull String description, @NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        Label descriptionLabel = new Label(panel, SWT.WRAP);
        descriptionLabel.setText(description);
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        enabledButton = new Button(panel, SWT.CHECK);
        enabledButton.setText(label);
        enabledButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        // Only a user click fires SWT.Selection, since setSelection in update() does not, so
        // showing a new source never writes the preference.
        enabledButton.addListener(SWT.Selection, e -> store());
        new Label(panel, SWT.NONE).setText("Source:");
        sourceLabel = new Label(panel, SWT.NONE);
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(panel, SWT.NONE).setText("Size:");
        sizeLabel = new Label(panel, SWT.NONE);
        sizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        update();
        return panel;
    }

    /**
     * enabledButton is set only by createControl, so call this after it.
     */
    public void register(@NotNull ButtonGroup group) {
        group.add(enabledButton);
    }

    public void setSource(@Nullable AvatarSource source) {
        this.source = source;
        update();
    }

    public void setSize(@Nullable AvatarSize size) {
        this.size = size;
        update();
    }

    private String preferenceKey() {
        // An empty prefix gives "avatars.enabled"; the prefix "repo" gives "repo.avatars.enabled".
        return key.isEmpty() ? "avatars.enabled" : key + ".avatars.enabled";
    }

    private void store() {
        if (preferences != null) {
            // Stored as the string "true" or "false"; without a store the choice is not kept.
            preferences.putValue(preferenceKey(), String.valueOf(enabledButton.getSelection()));
        }
    }

    private void update() {
        if (enabledButton == null || enabledButton.isDisposed()) {
            return;
        }
        enabledButton.setSelection(source != null && source.isEnabled());
        // Without a source the check box stays visible but unchecked and greyed out.
        enabledButton.setEnabled(source != null);
        sourceLabel.setText(source != null ? source.getTitle() : "");
        // A size that is not enabled leaves the label blank, as a null size does.
        sizeLabel.setText(size != null && size.isEnabled() ? size.getTitle() : "");
        // Lays the panel out again so the labels fit their new text.
        sourceLabel.getParent().layout();
    }
}
