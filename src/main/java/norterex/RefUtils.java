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

    // The folder of refs named by the given path element, e.g. "pulls" for refs/remotes/origin/pulls/12: the first
    // ref folder of the map with that name; null if no ref lies in such a folder.
    @org.jetbrains.annotations.Nullable
    public static BranchRef refOf(@NotNull String name, @NotNull RefMap map) {
        String element = "/" + name + "/";
        for (BranchRef2 ref : map.getRefs()) {
            int index = ref.getName().indexOf(element);
            if (index >= 0) {
                return new RefFolder(ref.getName().substring(0, index + element.length() - 1));
            }
        }
        return null;
    }

    // the refs in the folder named by the given path element (see refOf), e.g. the fetched pull requests for "pulls"
    @NotNull
    public static List<BranchRef2> listRefs(@NotNull String name, @NotNull RefMap map) {
        List<BranchRef2> refs = new java.util.ArrayList<>();
        for (HeadRef ref : map.getChildren(refOf(name, map))) {
            refs.add(ref.getRef());
        }
        return refs;
    }

    // A folder of refs by its full name, e.g. refs/remotes/origin/pulls.
    public static final class RefFolder extends GitRef implements BranchRef {
        RefFolder(@NotNull String name) {
            super(name);
        }

        @Override
        public String getLocation() {
            return getName();
        }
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
