package norterex;

// A view that shows the progress of a running operation.
public interface ProgressDialog {
    // tells that the operation has finished
    void setDone(boolean done);
}
