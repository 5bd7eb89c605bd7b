package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Recomputes one part of the blame window's data off the UI thread whenever what it depends on (its key) changed,
// and applies the newest result on the UI thread.
public abstract class BackgroundUpdater {
    @NotNull
    protected final BlameModel model;
    @NotNull
    private final ProcessSettings executor;
    @NotNull
    private final CertificateStore errorSink;
    @Nullable
    private Object lastKey;
    private int generation;
    private boolean running;

    protected BackgroundUpdater(@NotNull BlameModel model, @NotNull ProcessSettings executor, @NotNull CertificateStore errorSink) {
        this.model = model;
        this.executor = executor;
        this.errorSink = errorSink;
    }

    // what the result depends on, read from the model on the UI thread; null when there is nothing to compute
    @Nullable
    protected abstract Object getKey();

    @Nullable
    protected abstract Object compute(@NotNull Object key) throws ApiException3;

    // shows the result on the UI thread; null when the key is null or the computation failed
    protected abstract void apply(@Nullable Object result);

    public void refresh() {
        Object key = getKey();
        if (Objects.equals(key, lastKey)) {
            return;
        }
        lastKey = key;
        int current = ++generation;
        if (key == null) {
            running = false;
            apply(null);
            return;
        }
        running = true;
        executor.execute(() -> {
            Object result = null;
            try {
                result = compute(key);
            } catch (ApiException3 e) {
                if (reportsErrors()) {
                    ErrorReporter.report(e, false, errorSink);
                }
            }
            Object value = result;
            Resolver.invokeLater(() -> {
                if (current == generation && errorSink.getShell() != null) {  // not once the window is closed
                    running = false;
                    apply(value);
                }
            });
        });
    }

    public boolean isRunning() {
        return running;
    }

    protected boolean reportsErrors() {
        return true;
    }

    // the blame line selected in the model, null if none
    @Nullable
    protected final BlameEntry getSelectedEntry() {
        java.util.List lines = model.getLines();
        Integer index = model.getSelection().getIndex();
        return lines != null && index != null && index >= 0 && index < lines.size() ? (BlameEntry) lines.get(index) : null;
    }
}
