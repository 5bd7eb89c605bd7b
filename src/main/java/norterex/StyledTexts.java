/*
 * Builds read-only, wrapping, multi-line StyledText controls that have no caret and take the
 * parent's background. The first factory also fixes the control's size from the text wrapped at a
 * given width.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Read-only, wrapping styled texts (descriptions, notes).
public final class StyledTexts {
    // showing the text, wrapped at the given width
    @NotNull
    public static StyledText create(@NotNull String text, @NotNull Font font, int width, @NotNull Composite parent) {
        StyledText control = create(parent, font);
        control.setText(text);
        // The height stays SWT.DEFAULT, so it follows the number of wrapped lines at that width.
        ControlSizes.setSize(control, control.computeSize(width, SWT.DEFAULT));
        return control;
    }

    @NotNull
    public static StyledText create(@NotNull Composite parent, @NotNull Font font) {
        StyledText control = new StyledText(parent, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
        control.setFont(font);
        control.setEditable(false);
        // With no caret the text shows no cursor.
        control.setCaret(null);
        // The background is copied from the parent, so the text blends into it.
        control.setBackground(parent.getBackground());
        return control;
    }
}
