package norterex;

import java.util.Collections;

// Reloads the graph of a LogTab when the refs it starts from (its roots) were changed.
final class LogTabRootListener implements ChangeListener {
    private final LogTab logTab;

    LogTabRootListener(LogTab logTab) {
        this.logTab = logTab;
    }

    @Override
    public void notifyChanged(Object source) {
        logTab.logModel.reload(LoadMode.FORCE, Collections.emptySet());
    }
}
