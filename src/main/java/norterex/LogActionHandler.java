package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

// The object the branch tree actions of a log window run on: the log's selection model.
public class LogActionHandler implements Supplier<Object> {
    @NotNull
    private final LogTab logTab;

    public LogActionHandler(@NotNull LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    @NotNull
    public Object get() {
        return logTab.logBrowser;
    }
}
