package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// A single-line input field (a widget itself, so it can be placed and reported like any control).
public abstract class InputEditor extends Composite {
    protected InputEditor(@NotNull Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
    }

    @NotNull
    public abstract String getText();

    public abstract void setText(@NotNull String text);
}
