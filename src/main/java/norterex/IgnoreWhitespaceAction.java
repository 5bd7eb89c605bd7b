/*
 * One radio menu item per whitespace mode. isSelected checks the item whose mode the shared
 * CompareSettings holds, and perform stores this item's mode.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Radio action choosing which whitespace differences the compare view ignores.
public final class IgnoreWhitespaceAction extends MenuBuilder {
    private final EditorPane editorPane;
    private final WhitespaceMode mode;
    private final CompareSettings settings;

    public IgnoreWhitespaceAction(@NotNull EditorPane editorPane, @NotNull WhitespaceMode mode, @NotNull CompareSettings settings) {
        this.editorPane = editorPane;
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public int getStyle() {
        return SWT.RADIO;
    }

    @Override
    public boolean isSelected() {
        return settings.getWhitespaceMode() == mode;
    }

    @Override
    protected void perform() {
        // The mode is stored before the refresh, so the redrawn diff already uses it.
        settings.setWhitespaceMode(mode);
        editorPane.refresh();
    }
}
