package norterex;

// A page or dialog that shows the progress of a running search and is told when it is done.
public interface ProgressHandle extends ProgressDialog {
}
