package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The commit message state stored per repository root: the message being written and the previous messages.
public final class RootEntry {
    private String message;
    private List history = new ArrayList();

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    @NotNull
    public List getHistory() {
        return history;
    }

    public void setHistory(@NotNull List history) {
        this.history = new ArrayList(history);
    }
}
