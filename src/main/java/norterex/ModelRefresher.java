/*
 * Walks the root node of the model's store twice. The first pass collects the paths of ignored
 * entries into a PathFilter. The second pass gives a ModelFileVisitor the refresher, that filter,
 * a pending set and a map keyed by path. Pending entries whose path never reached the map are then
 * fired on the listener list as modified.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Tells the listeners of a repository model which of its files are added, removed, untracked or missing
// (ChangeEvents fired to the listener list); files below ignored entries are left out.
final class ModelRefresher {
    static final NamedLogger LOG = LoggerFactory.getLogger("norterex.model.refresh");

    final Node root;
    final ListenerList changeSink;

    private ModelRefresher(@NotNull Node root, @NotNull ListenerList changeSink) {
        this.root = root;
        this.changeSink = changeSink;
    }

    static void refresh(@NotNull RepositoryModel target, @NotNull ListenerList callback) {
        ModelRefresher refresher = new ModelRefresher(target.getStore().getRoot(), callback);
        PathFilter ignored = new PathFilter();
        // Returns RECURSE at every node, so the ignored paths of all levels are in the filter
        // before the second pass uses it.
        refresher.root.visit(new NodeVisitor() {
            @Override
            public VisitResult preVisit(@NotNull VisitContext context) {
                for (Object entry : context.getEntries()) {
                    if (((EntryInfo) entry).getState() == ChangeState.IGNORED) {
                        ignored.include(((EntryInfo) entry).getPath(), FileAccess.FULL);
                    }
                }
                return VisitResult.RECURSE;
            }

            @Override
            public void postVisit(@NotNull VisitContext context) {
            }
        }, false);

        Set pending = new LinkedHashSet();
        Map modelFiles = new LinkedHashMap();
        refresher.root.visit(new ModelFileVisitor(refresher, pending, ignored, modelFiles), true);
        // renamed files not reported as added or removed
        for (Object o : pending) {
            EntryInfo entry = (EntryInfo) o;
            // Fired with the entry's old file, and with its model node's path, or null when the
            // entry has no model node.
            if (!modelFiles.containsKey(entry.getPath())) {
                ModelNode model = entry.getModelNode();
                callback.fire(new ChangeEvent(entry.getPath(), entry.getOldFile(), ChangeType.modified, model != null ? model.getPath() : null));
            }
        }
        LOG.debug(() -> modelFiles.size() + " model files in " + target.getDirectory());
    }
}
