package norterex;

import org.jetbrains.annotations.NotNull;

// A dialog shown asynchronously; the callback given to whenClosed is told the option it was closed with
// (also when it was closed before the callback was given).
public final class DialogHandle implements OptionListener {
    private DialogCallback callback;
    private Integer result;

    public void whenClosed(@NotNull DialogCallback callback) {
        Integer closedWith;
        synchronized (this) {
            this.callback = callback;
            closedWith = result;
        }
        if (closedWith != null) {
            callback.onClosed(closedWith);
        }
    }

    @Override
    public void handleOption(int option) {
        DialogCallback told;
        synchronized (this) {
            result = option;
            told = callback;
        }
        if (told != null) {
            told.onClosed(option);
        }
    }
}
