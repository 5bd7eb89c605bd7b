package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The comments pane of a log: the comments the hosting providers (GitHub, Bitbucket ...) have for the commit
// selected in the graph; its listeners are told when the shown comments change.
public class CommentsView {
    static final String TOPIC = "comments";

    @NotNull
    private final ColumnModel columns;
    @NotNull
    private final CompositeHandler providers;
    @NotNull
    private final RowCollector formats;
    @NotNull
    private final GraphLoader2 logModel;
    @NotNull
    private final CommitLogView graph;
    @NotNull
    private final LogFilesView files;
    @NotNull
    private final EdtExecutor executor;
    @NotNull
    private final CertificateStore window;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private StyledText text;
    @Nullable
    private ObjectId2 commit;

    public CommentsView(@NotNull ColumnModel columns, @NotNull CompositeHandler providers, @NotNull RowCollector formats,
                        @NotNull GraphLoader2 logModel, @NotNull CommitLogView graph, @NotNull LogFilesView files,
                        @NotNull EdtExecutor executor, @NotNull CertificateStore window) {
        this.columns = columns;
        this.providers = providers;
        this.formats = formats;
        this.logModel = logModel;
        this.graph = graph;
        this.files = files;
        this.executor = executor;
        this.window = window;
    }

    // listener: told (topic "comments") when the shown comments change
    public void addListener(@NotNull EventListener listener) {
        listeners.add(listener);
    }

    @NotNull
    public GraphView createView(@NotNull PanelGroup group) {
        return new GraphView("comments", group) {
            @NotNull
            @Override
            protected Control createControl(@NotNull Composite parent) {
                text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
                update();
                return text;
            }
        };
    }

    // follows the graph's selection and the providers' loaded comments
    public void initialize() {
        graph.addSelectionListener(source -> select(getSelectedCommit()));
        providers.addFirstListener(source -> executor.execute(shell -> update()));
    }

    @Nullable
    private ObjectId2 getSelectedCommit() {
        List rows = graph.sortRefs();
        return rows.size() == 1 ? ((CommitNode) rows.get(0)).getCommitId() : null;
    }

    private void select(@Nullable ObjectId2 selected) {
        commit = selected;
        update();
    }

    private void update() {
        List comments = commit != null ? providers.getItemsFor(commit) : Collections.emptyList();
        if (text != null && !text.isDisposed()) {
            StringBuilder buffer = new StringBuilder();
            for (Object comment : comments) {
                if (buffer.length() > 0) {
                    buffer.append("\n\n");
                }
                buffer.append(comment);
            }
            text.setText(buffer.toString());
        }
        Set<String> topics = Collections.singleton(TOPIC);
        for (EventListener listener : listeners) {
            listener.event(topics);
        }
    }
}
