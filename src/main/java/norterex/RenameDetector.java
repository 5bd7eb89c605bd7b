package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds renamed files among the changes of a working tree scan: pairs each removed file (content from the Index,
// else from HEAD) with the added file (content from the working tree) that is most similar to it, by lines.
// With includeUntrackedMissing, missing and untracked files take part too, not only those staged as removed/added.
// Staged renames (RenameCandidate) are found the same way between the blobs of HEAD and the Index.
public class RenameDetector {
    // at least this similarity (percent) makes a rename, as in Git
    private static final int MIN_SCORE = 50;
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;

    // told each detected rename: the removed side, the added side and their similarity in percent
    @FunctionalInterface
    public interface RenameListener {
        void renamed(@NotNull ChangeEntry oldEntry, @NotNull ChangeEntry newEntry, int score);
    }

    private final boolean includeUntrackedMissing;
    private final Repository repository;
    private final List<ChangeEntry> sources = new ArrayList<>();
    private final List<ChangeEntry> targets = new ArrayList<>();

    // scan and monitor: the scan the entries come from and where it reports; not needed for the detection itself
    public RenameDetector(boolean includeUntrackedMissing, @NotNull RepoContext2 context, @Nullable Object scan, @Nullable ProgressMonitor monitor) {
        this.includeUntrackedMissing = includeUntrackedMissing;
        this.repository = context.getRepository();
    }

    // a changed file of the scan: removed ones become rename sources, added ones rename targets
    public void add(@NotNull ChangeEntry entry) {
        IndexState index = entry.getIndexState();
        WorktreeState state = entry.getWorkTreeStatus().getState();
        if (index == IndexState.REMOVED || (includeUntrackedMissing && state == WorktreeState.MISSING)) {
            sources.add(entry);
        } else if (index == IndexState.ADDED || index == IndexState.INTENT_TO_ADD
                || (includeUntrackedMissing && (state == WorktreeState.UNTRACKED || state == WorktreeState.UNVERSIONED))) {
            targets.add(entry);
        }
    }

    // detects the renames among the files added so far and tells them to the listener
    public void setRenameListener(@NotNull RenameListener listener) {
        pair(sources, targets, this::readCommitted, this::readWorkingTree, listener::renamed);
    }

    // told each detected rename among staged files: the removed side, the added side and their similarity in percent
    @FunctionalInterface
    public interface CandidateListener {
        void renamed(@NotNull RenameCandidate source, @NotNull RenameCandidate target, int score);
    }

    private final List<RenameCandidate> removedCandidates = new ArrayList<>();
    private final List<RenameCandidate> addedCandidates = new ArrayList<>();

    // a staged file with its blob (HEAD's when removed, the Index's when added)
    public void add(@NotNull RenameCandidate candidate) {
        (candidate.getKind() == CandidateKind.removed ? removedCandidates : addedCandidates).add(candidate);
    }

    // detects the renames among the staged files added so far and tells them to the listener
    public void detect(@NotNull CandidateListener listener) {
        pair(removedCandidates, addedCandidates, c -> readBlob(c.getBlobId()), c -> readBlob(c.getBlobId()), listener::renamed);
    }

    private interface Pairing<T> {
        void renamed(@NotNull T source, @NotNull T target, int score);
    }

    // pairs each source with the most similar target (content read by the functions) and takes both out of the lists
    private static <T> void pair(@NotNull List<T> sources, @NotNull List<T> targets, @NotNull Function<T, byte[]> sourceContent,
                                 @NotNull Function<T, byte[]> targetContent, @NotNull Pairing<T> listener) {
        if (sources.isEmpty() || targets.isEmpty()) {
            return;
        }
        Map<T, byte[]> targetContents = new HashMap<>();
        for (T target : targets) {
            byte[] content = targetContent.apply(target);
            if (content != null) {
                targetContents.put(target, content);
            }
        }
        List<Object[]> found = new ArrayList<>();  // score, source, target
        for (T source : sources) {
            byte[] content = sourceContent.apply(source);
            if (content == null) {
                continue;
            }
            for (Map.Entry<T, byte[]> target : targetContents.entrySet()) {
                int score = similarity(content, target.getValue());
                if (score >= MIN_SCORE) {
                    found.add(new Object[] {score, source, target.getKey()});
                }
            }
        }
        // the most similar pairs first, as git pairs them
        found.sort((x, y) -> (int) y[0] - (int) x[0]);
        for (Object[] best : found) {
            if (sources.contains(best[1]) && targets.remove(best[2])) {
                sources.remove(best[1]);
                listener.renamed((T) best[1], (T) best[2], (int) best[0]);
            }
        }
    }

    @Nullable
    private byte[] readBlob(@NotNull ObjectId blob) {
        try (ObjectReader reader = repository.newObjectReader()) {
            return reader.getObjectSize(blob, Constants.OBJ_BLOB) <= MAX_FILE_SIZE ? reader.open(blob, Constants.OBJ_BLOB).getBytes() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    private byte[] readWorkingTree(@NotNull ChangeEntry entry) {
        File file = new File(repository.getWorkTree(), entry.getPath().getPath());
        try {
            return file.isFile() && file.length() <= MAX_FILE_SIZE ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // the content of the removed file in the Index, or in HEAD when it was removed from the Index
    @Nullable
    private byte[] readCommitted(@NotNull ChangeEntry entry) {
        String path = entry.getPath().getPath();
        try {
            ObjectId blob = null;
            DirCache index = repository.readDirCache();
            DirCacheEntry indexEntry = index.getEntry(path);
            if (indexEntry != null) {
                blob = indexEntry.getObjectId();
            } else {
                ObjectId head = repository.resolve(Constants.HEAD);
                if (head != null) {
                    try (RevWalk walk = new RevWalk(repository)) {
                        RevCommit commit = walk.parseCommit(head);
                        try (TreeWalk tree = TreeWalk.forPath(repository, path, commit.getTree())) {
                            blob = tree != null ? tree.getObjectId(0) : null;
                        }
                    }
                }
            }
            if (blob == null) {
                return null;
            }
            try (ObjectReader reader = repository.newObjectReader()) {
                return reader.getObjectSize(blob, Constants.OBJ_BLOB) <= MAX_FILE_SIZE ? reader.open(blob, Constants.OBJ_BLOB).getBytes() : null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    // 100 for equal content, else the bytes of the lines both have in percent of the larger file, as git scores
    static int similarity(@NotNull byte[] first, @NotNull byte[] second) {
        if (Arrays.equals(first, second)) {
            return 100;
        }
        Map<String, Integer> lines = new HashMap<>();
        for (String line : new String(first, java.nio.charset.StandardCharsets.ISO_8859_1).split("(?<=\n)")) {
            lines.merge(line, 1, Integer::sum);
        }
        int common = 0;
        for (String line : new String(second, java.nio.charset.StandardCharsets.ISO_8859_1).split("(?<=\n)")) {
            Integer left = lines.get(line);
            if (left != null && left > 0) {
                lines.put(line, left - 1);
                common += line.length();
            }
        }
        // a "100" is reserved for identical content
        return Math.min(99, 100 * common / Math.max(first.length, second.length));
    }
}
