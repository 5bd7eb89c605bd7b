package norterex;

import org.eclipse.swt.widgets.Control;

// A view that shows the progress of a running operation.
public interface ProgressDialog {
    // tells that the operation has finished
    void setDone(boolean done);

    // the control that shows the progress
    Control getControl();

    // shows the progress reached so far (value of maxValue)
    void setProgress(long value, long maxValue);

    // shows the progress as a new start, without animating from the previous value
    default void updateProgress(long value, long maxValue) {
        setProgress(value, maxValue);
    }
}
