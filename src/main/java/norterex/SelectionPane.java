package norterex;

import java.util.function.BiConsumer;

import org.eclipse.swt.widgets.Control;

// The blame window's main pane as its layout sees it: its control, its origin selection and its changes.
public interface SelectionPane {
    Control getControl();

    void addChangeListener(ChangeListener listener);

    // told the new width and height
    void addResizeListener(BiConsumer<Integer, Integer> listener);

    OriginSelection getSelection();

    void setSelection(OriginSelection selection, boolean notify);

    void scrollToSelection();
}
