/*
 * Shows rich text in a borderless, unfocused window next to the mouse pointer over a control. Each
 * show replaces the window shown before. Mouse exit, mouse down or disposal of the control hides
 * it, which disposes the window.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A tool tip window showing rich text at the mouse pointer over a control, hidden when the mouse leaves it.
public final class RichToolTip {
    private static final int MAX_WIDTH = 600;

    @NotNull
    private final Control control;
    @Nullable
    private Shell shell;

    public RichToolTip(@NotNull Control control) {
        this.control = control;
        control.addListener(SWT.MouseExit, e -> hide());
        control.addListener(SWT.MouseDown, e -> hide());
        control.addListener(SWT.Dispose, e -> hide());
    }

    public void show(@NotNull RichText content) {
        // Disposing the previous window first keeps at most one tool tip window per control.
        hide();
        shell = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
        shell.setLayout(new FillLayout());
        StyledText text = new StyledText(shell, SWT.READ_ONLY | SWT.WRAP);
        text.setMargins(4, 4, 4, 4);
        content.applyTo(text);
        // The natural size is used unless it is wider than MAX_WIDTH. In that case the size is
        // computed again at that width, so the wrapped text grows taller instead. For example, a
        // natural width of 900 becomes 600.
        Point size = text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        if (size.x > MAX_WIDTH) {
            size = text.computeSize(MAX_WIDTH, SWT.DEFAULT);
        }
        Point cursor = control.getDisplay().getCursorLocation();
        // Offsetting the window by 12 and 16 pixels places it below and to the right of the
        // pointer.
        shell.setBounds(cursor.x + 12, cursor.y + 16, size.x, size.y);
        shell.setVisible(true);
    }

    public void hide() {
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
        shell = null;
    }
}
