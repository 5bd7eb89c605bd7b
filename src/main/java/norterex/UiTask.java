package norterex;

// A task to run on the UI thread with the window context, e.g. a dialog to show before continuing.
@FunctionalInterface
public interface UiTask extends EdtTask {
}
