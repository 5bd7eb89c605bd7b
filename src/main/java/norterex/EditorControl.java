package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// An editor shown by one SWT control (radio button, check box, choice), laid out through getControl().
public abstract class EditorControl extends Editor {
    @NotNull
    public abstract Control getControl();

    @Override
    public boolean isEnabled() {
        return getControl().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        getControl().setEnabled(enabled);
    }

    public void addEditorListener(@NotNull EditorListener listener) {
        addListener(listener);
    }
}
