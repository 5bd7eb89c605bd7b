package norterex;

import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Helpers for the refs read from a repository.
public final class RefUtils {
    private RefUtils() {
    }

    // Sorts refs into entries: local and remote branches, tags (with the commit they point to, peeled) and the stash ref.
    // HEAD and other refs are skipped.
    public static void collect(@NotNull List branches, @NotNull List tags, @NotNull List stashes, @NotNull Collection<Ref> refs) {
        for (Ref ref : refs) {
            if (ref.isSymbolic()) {
                continue;
            }
            String name = ref.getName();
            ObjectId id = ref.getPeeledObjectId() != null ? ref.getPeeledObjectId() : ref.getObjectId();
            if (id == null) {
                continue;
            }
            if (name.startsWith(Constants.R_HEADS) || name.startsWith(Constants.R_REMOTES)) {
                branches.add(new RefEntry(Branch.of(name), ObjectIds.of(id)));
            } else if (name.startsWith(Constants.R_TAGS)) {
                tags.add(new RefEntry(Branch.of(name), ObjectIds.of(id)));
            } else if (name.equals(Constants.R_STASH)) {
                stashes.add(new RefEntry(Branch.of(name), ObjectIds.of(id)));
            }
        }
    }
}
