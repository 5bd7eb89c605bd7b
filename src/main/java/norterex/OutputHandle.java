package norterex;

import org.jetbrains.annotations.NotNull;

// One section of the Output tab: the lines a command wrote so far. Appending tells the panel to show the new text.
public final class OutputHandle {
    @NotNull
    private final OutputKey key;
    @NotNull
    private final Runnable changeListener;
    private final StringBuilder text = new StringBuilder();

    OutputHandle(@NotNull OutputKey key, @NotNull Runnable changeListener) {
        this.key = key;
        this.changeListener = changeListener;
    }

    @NotNull
    public OutputKey getKey() {
        return key;
    }

    public void append(@NotNull String line) {
        synchronized (text) {
            text.append(line);
            if (!line.endsWith("\n")) {
                text.append('\n');
            }
        }
        changeListener.run();
    }

    // what was written so far is cleared from the view
    void clear() {
        synchronized (text) {
            text.setLength(0);
        }
    }

    @NotNull
    public String getText() {
        synchronized (text) {
            return text.toString();
        }
    }
}
