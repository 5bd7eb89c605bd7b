package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Helpers for the refs read from a repository.
public final class RefUtils {
    private RefUtils() {
    }

    // The folder of refs named by the given path element, e.g. "pulls" for refs/remotes/origin/pulls/12: the first
    // ref folder of the map with that name (a local branch's is none); null if no ref lies in such a folder.
    @org.jetbrains.annotations.Nullable
    public static BranchRef refOf(@NotNull String name, @NotNull RefMap map) {
        String element = "/" + name + "/";
        for (BranchRef2 ref : map.getRefs()) {
            int index = ref.getName().indexOf(element);
            if (index >= 0 && !ref.getName().startsWith(Constants.R_HEADS)) {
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

    // the local branches (refs/heads/...) of the repository
    @NotNull
    public static List<BranchRef2> of(@NotNull RepoContext2 context) throws ApiException3 {
        List<BranchRef2> result = new ArrayList<>();
        for (Ref ref : context.getRefList()) {
            if (ref.getName().startsWith(Constants.R_HEADS)) {
                result.add(new BranchRef2(ref.getName()));
            }
        }
        return result;
    }

    // the remote-tracking branches (refs/remotes/...) of the repository
    @NotNull
    public static List<BranchRef2> remoteBranches(@NotNull RepoContext2 context) throws ApiException3 {
        List<BranchRef2> result = new ArrayList<>();
        for (Ref ref : context.getRefList()) {
            if (ref.getName().startsWith(Constants.R_REMOTES)) {
                result.add(new BranchRef2(ref.getName()));
            }
        }
        return result;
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

    // Adds the local branches, remote branches and tags of the repository (tags peeled), each with its commit.
    public static void collectRefs(@NotNull List<HeadRef> locals, @NotNull List<HeadRef> remotes, @NotNull List<HeadRef> tags,
                                   @NotNull Repository repository) {
        try {
            for (Ref ref : repository.getRefDatabase().getRefs()) {
                Ref peeled = repository.getRefDatabase().peel(ref);
                ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : peeled.getObjectId();
                if (ref.isSymbolic() || id == null) {
                    continue;
                }
                String name = ref.getName();
                List<HeadRef> target = name.startsWith(Constants.R_HEADS) ? locals
                        : name.startsWith(Constants.R_REMOTES) ? remotes
                        : name.startsWith(Constants.R_TAGS) ? tags : null;
                if (target != null) {
                    target.add(new HeadRef(new BranchRef2(name), ObjectIds.of(id)));
                }
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // the stashes of the repository, newest (stash@{0}) first
    @NotNull
    public static List<StashListEntry> loadStashes(@NotNull RepoContext2 context) throws ApiException3 {
        List<StashListEntry> result = new ArrayList<>();
        try {
            ReflogReader reflog = context.getRepository().getReflogReader(Constants.R_STASH);
            if (reflog == null) {
                return result;
            }
            int index = 0;
            for (ReflogEntry entry : reflog.getReverseEntries()) {
                result.add(new StashListEntry(ObjectIds.of(entry.getNewId()), index++, entry.getComment()));
            }
            return result;
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
