package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryAction extends MenuBuilder {

    private final CommitMessageHistory history;

    public ClearHistoryAction(@NotNull CommitMessageHistory history) {
        this.history = history;
        setText("Clear History");
        setEnabled(!history.isHistoryEmpty());
    }

    @Override
    protected void perform() {
        history.clearHistory();
    }

    private boolean enabled = true;

    private void setText(String text) {
        setTitle(text);
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
        firePropertyChanged("Enabled");
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
