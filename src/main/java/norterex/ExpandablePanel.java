/*
 * An arrow button toggles the expanded flag. apply() turns the flag into the arrow direction, the
 * content's visibility and its layout exclusion, then lays out the shell again. setExpanded
 * notifies listeners only on an actual change.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// A toggle ("> More Options") that shows or hides a content panel; the listener is told on every toggle.
public final class ExpandablePanel extends EditorControl {
    private final Button toggle;
    private Control content;
    private boolean expanded;

    public ExpandablePanel(@NotNull String title, @NotNull Composite parent, @NotNull EditorListener listener) {
        toggle = new Button(parent, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
        toggle.setToolTipText(title);
        toggle.setText(title);
        toggle.addListener(SWT.Selection, e -> setExpanded(!expanded));
        addListener(listener);
    }

    @Override
    @NotNull
    public Control getControl() {
        return toggle;
    }

    public void setContent(@NotNull Control content) {
        this.content = content;
        // Applied at once, so content set after a toggle takes the current state. The panel starts
        // collapsed because expanded defaults to false.
        apply();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Calls with the same value return early, with no listener event and no relayout.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        apply();
        fireChanged();
    }

    private void apply() {
        if (!toggle.isDisposed()) {
            toggle.setAlignment(expanded ? SWT.DOWN : SWT.RIGHT);
        }
        if (content == null || content.isDisposed()) {
            return;
        }
        content.setVisible(expanded);
        Object data = content.getLayoutData();
        // Excluding a hidden control from GridLayout frees its space; without this the layout
        // would keep a blank gap.
        if (data instanceof GridData) {
            ((GridData) data).exclude = !expanded;
        }
        Shell shell = content.getShell();
        // Lays out the whole shell with changed and all set, so sizes are recomputed for every
        // descendant.
        shell.layout(true, true);
    }
}
