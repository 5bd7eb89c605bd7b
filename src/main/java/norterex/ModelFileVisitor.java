/*
 * Walks status nodes for a ModelRefresher. Entries that have an original go into pendingFiles.
 * Added, deleted, untracked and missing entries become change events on the owner's changeSink and
 * are also stored in modelFiles by path. Submodule nodes other than the owner's root get SKIP, and
 * every other node gets RECURSE. Conflicted entries and paths the ignore filter rejects produce no
 * event.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ModelFileVisitor implements NodeVisitor {

    final Set pendingFiles;
    final PathFilter ignoreFilter;
    final Map modelFiles;
    final ModelRefresher owner;

    ModelFileVisitor(ModelRefresher owner, Set pendingFiles, PathFilter ignoreFilter, Map modelFiles) {
        this.owner = owner;
        this.pendingFiles = pendingFiles;
        this.ignoreFilter = ignoreFilter;
        this.modelFiles = modelFiles;
    }

    @Override
    public VisitResult preVisit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Node node = context.getNode();
        // Only the owner's root may itself be a submodule; any other submodule node is answered
        // before its entries are read.
        if (node != this.owner.root && node.isSubmodule()) {
            return VisitResult.SKIP;
        }
        for (EntryInfo statusEntry : (List<EntryInfo>)context.getEntries()) {
            // A conflicted entry is dropped before the pendingFiles check as well.
            if (statusEntry.getConflict() != null) continue;
            if (statusEntry.getOriginal() != null) {
                this.pendingFiles.add(statusEntry);
            }
            ChangeState state = Assertions.notNull(statusEntry.getState());
            ModelNode info = statusEntry.getModelNode();
            ChangeKind kind = statusEntry.getKind();
            // An entry goes on only if its kind is ADDED or DELETED or its state is UNVERSIONED or
            // MISSING.
            if (kind != ChangeKind.ADDED && kind != ChangeKind.DELETED && state != ChangeState.UNVERSIONED && state != ChangeState.MISSING) continue;
            RepoPath file = statusEntry.getPath();
            if (this.ignoreFilter.isIgnored(file, true)) continue;
            ModelRefresher.LOG.debug(() -> "Adding model file " + statusEntry.getName() + " [" + kind + "," + state + "]");
            RepoPath oldFile = statusEntry.getOldFile();
            // Kind is tested before state, so an ADDED entry that is also UNVERSIONED fires added,
            // not untracked. Added, removed and missing events carry the model node's path and so
            // require a model node; untracked events carry none.
            if (kind == ChangeKind.ADDED) {
                this.owner.changeSink.fire(new ChangeEvent(file, oldFile, ChangeType.added, Assertions.notNull(info).getPath()));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (kind == ChangeKind.DELETED) {
                this.owner.changeSink.fire(new ChangeEvent(file, oldFile, ChangeType.removed, Assertions.notNull(info).getPath()));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (state == ChangeState.UNVERSIONED) {
                this.owner.changeSink.fire(new ChangeEvent(file, oldFile, ChangeType.untracked, null));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (state != ChangeState.MISSING) continue;
            this.owner.changeSink.fire(new ChangeEvent(file, oldFile, ChangeType.missing, Assertions.notNull(info).getPath()));
            this.modelFiles.put(file, statusEntry);
        }
        return VisitResult.RECURSE;
    }

    @Override
    public void postVisit(@NotNull VisitContext visitContext) {
        if (visitContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

}
