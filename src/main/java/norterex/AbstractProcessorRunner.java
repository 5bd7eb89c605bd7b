package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the refreshes of the hosting providers (processors) of a log one after the other in the background.
// Subclasses tell which session to use, build the task of a processor and apply a processor's results.
public abstract class AbstractProcessorRunner extends RefreshStateSaver {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.hosting.refresh");

    private final List processors;
    private final HostingServices context;
    private final boolean skipInactive;
    private final ListenerList listeners = new ListenerList();
    private int running;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Hosting refresh");
        thread.setDaemon(true);
        return thread;
    });

    protected AbstractProcessorRunner(@NotNull List processors, @NotNull HostingServices context, @NotNull CommitTree tree, boolean skipInactive) {
        this.processors = new ArrayList(processors);
        this.context = context;
        this.skipInactive = skipInactive;
        // the refs of the log were (re)loaded: its hosting data are read again
        tree.addListener(source -> {
            if (!worker.isShutdown()) {
                refresh(false);
            }
        });
    }

    // the repository root to refresh for, null if none is open
    @Nullable
    protected abstract ConnectionSettings getSession();

    // prepares the refresh (e.g. loads the log); false if it cannot take place
    protected abstract boolean initialize();

    @NotNull
    protected abstract ProcessingTask buildProcessorFor(@NotNull ConnectionSettings settings, boolean bypass, @Nullable Set additional, @NotNull ProcessorBase processor, @NotNull HostingServices context);

    // the processor does not serve the repository: it forgets what it read
    protected abstract void applyFilterTo(@NotNull ConnectionSettings settings, @NotNull ProcessorBase processor);

    protected abstract boolean isFilterActiveFor(ProcessorBase processor);

    // refreshes all (active) processors in the background; bypass: ignore cached data. A processor that does not
    // serve the repository forgets what it read (applyFilterTo).
    public void refresh(boolean bypass) {
        worker.execute(() -> {
            if (!initialize()) {
                return;
            }
            ConnectionSettings settings = getSession();
            if (settings == null) {
                return;
            }
            for (Object item : processors) {
                ProcessorBase processor = (ProcessorBase) item;
                if (skipInactive && !isFilterActiveFor(processor)) {
                    continue;
                }
                if (processor.accepts(settings, context)) {
                    runTask(settings, buildProcessorFor(settings, bypass, null, processor, context));
                } else {
                    applyFilterTo(settings, processor);
                }
            }
        });
    }

    // told (with a ReloadEvent) whenever the results of a refresh were applied
    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    // whether a refresh is running
    public synchronized boolean isActive() {
        return running > 0;
    }

    // whether any processor shows results (its filter is active)
    public boolean isFilterActive() {
        for (Object processor : processors) {
            if (isFilterActiveFor((ProcessorBase) processor)) {
                return true;
            }
        }
        return false;
    }

    // stops the background refreshes; no more are run
    public void dispose() {
        worker.shutdownNow();
        listeners.clear();
    }

    // runs the task in the background; afterwards the listeners are told on the UI thread
    protected void runTask(@NotNull ConnectionSettings settings, @NotNull ProcessingTask task) {
        synchronized (this) {
            running++;
        }
        worker.execute(() -> {
            try {
                task.refresh(TextSink.DUMMY, CancellationToken.NEVER);
            } catch (RuntimeException e) {
                LOG.error(e);
            }
            synchronized (this) {
                running--;
            }
            Resolver.asyncExec(() -> listeners.fire(new ReloadEvent()));
        });
    }
}
