/*
 * Shows only one of its child controls at a time by setting the top control of a stack layout.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A stack of controls of which one, the content, is shown.
public class ContainerComposite extends Composite {
    private final StackLayout stack = new StackLayout();

    public ContainerComposite(@NotNull Composite parent) {
        super(parent, SWT.NONE);
        setLayout(stack);
    }

    @Nullable
    public Control getContent() {
        return stack.topControl;
    }

    public void setContent(@Nullable Control content) {
        stack.topControl = content;
        // Without this layout call the newly chosen control would not appear; null leaves no child
        // shown.
        layout(true);
    }
}
