package norterex;

// A dialog callback that does its work in onConfirm() when the user confirms (OK); usable as a Runnable too.
public abstract class ConfirmCallback extends BackgroundAction {

    @Override
    protected void execute() {
        onConfirm();
    }

    protected abstract void onConfirm();
}
