package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The comments pane of a log: the comments the hosting providers (GitHub, Bitbucket ...) have for the commit
// selected in the graph, as the providers write them; its menu has the providers' actions on the comment at the caret
// (edit, reply, delete). Its listeners are told when the shown comments change.
public class CommentsView {
    static final String TOPIC = "comments";

    @NotNull
    private final CompositeHandler providers;
    @NotNull
    private final CommitLogView graph;
    @NotNull
    private final EdtExecutor executor;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private StyledText text;
    @Nullable
    private GitObjectId commit;
    // the comments shown, by the offset of the text they start at
    private final NavigableMap<Integer, Object> shown = new TreeMap<>();

    public CommentsView(@NotNull ColumnModel columns, @NotNull CompositeHandler providers, @NotNull RowCollector formats,
                        @NotNull LogGraphLoader logModel, @NotNull CommitLogView graph, @NotNull LogFilesView files,
                        @NotNull EdtExecutor executor, @NotNull CertificateStore window) {
        this.providers = providers;
        this.graph = graph;
        this.executor = executor;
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
                Menu menu = new Menu(text);
                text.setMenu(menu);
                text.addListener(SWT.MenuDetect, event -> {
                    int offset = event.detail == SWT.MENU_MOUSE ? text.getOffsetAtLine(text.getLineIndex(text.toControl(event.x, event.y).y)) : -1;
                    if (offset >= 0) {
                        text.setCaretOffset(offset);
                    }
                });
                menu.addListener(SWT.Show, event -> fillMenu(menu));
                // a click on a link opens its web or mail address in the browser, as in the commit details
                text.addListener(SWT.MouseUp, event -> {
                    int offset = event.button == 1 && text.getSelectionCount() == 0 ? text.getOffsetAtPoint(new org.eclipse.swt.graphics.Point(event.x, event.y)) : -1;
                    Object link = offset >= 0 && text.getStyleRangeAtOffset(offset) != null ? text.getStyleRangeAtOffset(offset).data : null;
                    if (link instanceof String && ((String) link).matches("(https?|mailto):.*")) {
                        UrlOpener.open((String) link);
                    }
                });
                update();
                return text;
            }
        };
    }

    // follows the graph's selection and the providers' loaded comments
    public void initialize() {
        graph.addSelectionListener(() -> select(getSelectedCommit()));
        providers.addFirstListener(source -> executor.execute(shell -> update()));
    }

    @Nullable
    private GitObjectId getSelectedCommit() {
        List rows = graph.getSelectedRows();
        return rows.size() == 1 ? ((CommitItem) rows.get(0)).getId() : null;
    }

    private void select(@Nullable GitObjectId selected) {
        commit = selected;
        update();
    }

    private void update() {
        List comments = commit != null ? providers.getItemsFor(commit) : Collections.emptyList();
        if (text != null && !text.isDisposed()) {
            RichText rich = new RichText();
            shown.clear();
            for (Object item : comments) {
                // the line comments of the commit's files come as one group
                for (Object comment : item instanceof CommentSelectionGroup ? ((CommentSelectionGroup) item).getComments() : List.of(item)) {
                    if (rich.length() > 0) {
                        rich.newLines(2);
                    }
                    shown.put(rich.length(), comment);
                    providers.onAction(new ItemEvent(comment), rich);
                }
            }
            rich.applyTo(text);
        }
        Set<String> topics = Collections.singleton(TOPIC);
        for (EventListener listener : listeners) {
            listener.event(topics);
        }
    }

    // the menu of the comment at the caret: what its provider offers for it
    private void fillMenu(@NotNull Menu menu) {
        MenuHolder holder = new MenuHolder(menu);
        Map.Entry<Integer, Object> entry = shown.floorEntry(text.getCaretOffset());
        if (entry != null) {
            providers.onEvent(new ItemEvent(entry.getValue()), holder);
        }
        holder.populate();
    }
}
