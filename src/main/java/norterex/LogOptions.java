package norterex;

import org.jetbrains.annotations.Nullable;

// The options the log windows share: the arrangement of their views last chosen ("main" or the compact one);
// also the settings the logs' diffs are shown with.
public class LogOptions implements DiffSettings {
    @Nullable
    private String layout;

    // null while none was chosen
    @Nullable
    public synchronized String getLayout() {
        return layout;
    }

    public synchronized void setLayout(@Nullable String layout) {
        this.layout = layout;
    }
}
