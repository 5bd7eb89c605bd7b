package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ModelFileVisitor implements TreeVisitor {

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
    public VisitResult visit(@NotNull VisitContext context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        DirectoryNode node = context.getNode();
        if (node != this.owner.root && node.isSkipped()) {
            return VisitResult.SKIP;
        }
        for (StatusEntry statusEntry : (List<StatusEntry>)context.getEntries()) {
            if (statusEntry.getConflict() != null) continue;
            if (statusEntry.getOriginal() != null) {
                this.pendingFiles.add(statusEntry);
            }
            ChangeState state = Assertions.notNull(statusEntry.getState());
            ChangeInfo info = statusEntry.getInfo();
            ChangeKind kind = statusEntry.getKind();
            if (kind != ChangeKind.ADDED && kind != ChangeKind.DELETED && state != ChangeState.UNTRACKED && state != ChangeState.MISSING) continue;
            RepoPath file = statusEntry.getFile();
            if (this.ignoreFilter.isIgnored(file, true)) continue;
            ModelRefresher.LOG.debug(() -> "Adding model file " + statusEntry.getName() + " [" + kind + "," + state + "]");
            RepoPath oldFile = statusEntry.getOldFile();
            if (kind == ChangeKind.ADDED) {
                this.owner.changeSink.emit(new ChangeEvent(file, oldFile, ChangeType.added, Assertions.notNull(info).getPath()));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (kind == ChangeKind.DELETED) {
                this.owner.changeSink.emit(new ChangeEvent(file, oldFile, ChangeType.removed, Assertions.notNull(info).getPath()));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (state == ChangeState.UNTRACKED) {
                this.owner.changeSink.emit(new ChangeEvent(file, oldFile, ChangeType.untracked, null));
                this.modelFiles.put(file, statusEntry);
                continue;
            }
            if (state != ChangeState.MISSING) continue;
            this.owner.changeSink.emit(new ChangeEvent(file, oldFile, ChangeType.missing, Assertions.notNull(info).getPath()));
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
