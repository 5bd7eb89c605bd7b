/*
 * Computes Git status for a non-bare repository by combining JGit's index (DirCache), the HEAD
 * tree and working tree entries. scanWorkTree reads the core.filemode, core.symlinks and
 * core.trustCTime settings, then walks the index and HEAD together into an IndexTree of status
 * nodes that record HEAD ids, index stat data, conflict stage bits and a change type.
 * getModification then compares one such entry with its working tree entry. Cheap stat checks
 * yield bit flags (0x01 mtime, 0x02 ctime, 0x08 mode, 0x20 data, 0x40 type), and content hashing
 * runs only when those flags or settings call for it. scanWorkTree must run before report,
 * createEntry or getModification, since it fills the fields they read, and isStatInfoOutdated
 * tells callers afterwards whether any entry had stale stat data.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans the index and working directory.
 */
public class StatusScanner {
  /**
   * Trace output of both loggers is further limited to the single path named by the
   * statusscanner.trace setting; the dump logger receives hex dumps of index and working tree
   * bytes.
   */
  private static final NamedLogger indexLogger = LoggerFactory.getLogger("norterex.status.index");
  private static final NamedLogger dumpLogger = LoggerFactory.getLogger("norterex.status.index.dump");

  /**
   * The newer key wins; the older key's value only serves as its default. When true,
   * getModification goes on to hash content even when all stat flags are zero.
   */
  private static final boolean forceContentComparison = Settings.getBoolean(
      "refresh.forceContentComparison",
      // fallback key
      Settings.getBoolean("statusscanner.force-content-comparison", false));
  /**
   * When true, timestampsEqual drops its tolerance for timestamps stored with whole-second
   * resolution and requires equal milliseconds.
   */
  private static final boolean exactTimestampComparison = Settings.getBoolean(
      "refresh.exactTimestampComparison",
      // fallback key
      Settings.getBoolean("statusscanner.exact-timestamp-comparison", false));
  /**
   * Evaluated once when the class loads; compareEntry returns zero flags for assume-valid entries
   * only while this is false.
   */
  static final boolean assumeValidSupported = new Probe().isSupported();

  /**
   * Null when the setting is empty or blank, which turns tracing off; otherwise it names exactly
   * one repository path.
   */
  private static final String traceFilter = StringUtil.trimToNull(Settings.getString("statusscanner.trace", ""));

  private final DirCache dirCache;
  /**
   * Last-modified time of the index file in milliseconds, used by isRacy; File.lastModified yields
   * 0 for a missing file, which disables the racy check.
   */
  private final long indexTimestamp;
  /**
   * Null when HEAD does not resolve, for example before the first commit; walkIndex then treats
   * every index entry as added.
   */
  private final ObjectId headId;
  private final FS fileSystem;
  private final StatusCache statusCache;

  /**
   * The fields from here to canonicalHasher are set by scanWorkTree and stay unset before it runs.
   */
  private WorkArea scanScope;
  private boolean normalizeUnicode;
  private boolean inspectEol;
  private Repository repository;
  private boolean gitCompatibleMode;
  private File workTree;
  private boolean fileModeSupported;
  private boolean symlinksSupported;
  private boolean trustCTime;
  private Hasher canonicalHasher;

  /**
   * Replaced by each walkIndex call; report and createEntry read it, so they need a prior
   * scanWorkTree.
   */
  IndexTree indexEntries;

  /**
   * Once set by getModification, it stays true for the life of this scanner.
   */
  private boolean statInfoOutdated;

  static {
    if (forceContentComparison) {
      indexLogger.info("Content comparison is forced!");
    }
  }

  /**
   * Reads the index file time and HEAD before wrapping the context's DirCache, so the StatusCache
   * and the later walk see the same HEAD id.
   */
  public static StatusScanner create(RepoContext repoContext, Repository repository, FS fileSystem) throws IOException {
    long indexTimestamp = repository.getIndexFile().lastModified();
    ObjectId headId = repository.resolve("HEAD");
    return new StatusScanner(repoContext.getDirCache(), indexTimestamp, headId, fileSystem);
  }


  /**
   * Maps the stage bitmask gathered by walkIndex to a conflict kind; entries without an index id
   * count as mask 0. Bit 2 is the base (stage 1), bit 4 is ours (stage 2) and bit 8 is theirs
   * (stage 3). A plain stage-0 entry has mask 1 and yields null.
   */
  public static ConflictKind toConflictKind(@NotNull StatusEntry entry) {
    int stage = entry.getIndexId() != null
        ? entry.getStage()
        : 0;
    // stage bits as collected by the index walk (1 << entry stage)
    boolean stage2 = (stage & 2) > 0;
    boolean stage3 = (stage & 4) > 0;
    boolean stage4 = (stage & 8) > 0;

    // Examples: base+ours+theirs = 14 gives BOTH_MODIFIED, base+ours = 6 gives DELETED_BY_THEM,
    // base+theirs = 10 gives DELETED_BY_US, base alone = 2 gives BOTH_DELETED, and ours+theirs =
    // 12 gives BOTH_ADDED.
    if (stage2) {
      if (stage3) {
        if (stage4) {
          return ConflictKind.BOTH_MODIFIED;
        }
        return ConflictKind.DELETED_BY_THEM;
      }
      if (stage4) {
        return ConflictKind.DELETED_BY_US;
      }
      return ConflictKind.BOTH_DELETED;
    }
    if (stage3) {
      if (stage4) {
        return ConflictKind.BOTH_ADDED;
      }
      return ConflictKind.ADDED_BY_US;
    }
    if (stage4) {
      return ConflictKind.ADDED_BY_THEM;
    }
    return null;
  }

  /**
   * Conflicts take precedence over the recorded change type, since any mask above 1 means some
   * stage other than 0 was seen. Entries with no change type that are present in the index or HEAD
   * are UNCHANGED; null remains only for entries known to neither.
   */
  @Nullable
  public static ChangeKind toChangeKind(@NotNull StatusEntry entry) {
    ObjectId indexId = entry.getIndexId();
    int stage = indexId != null
        ? entry.getStage()
        : 0;
    IndexChangeType changeType = entry.getChangeType();

    if (stage > 1) {
      return ChangeKind.CONFLICTED;
    }
    if (changeType == IndexChangeType.modified) {
      return ChangeKind.MODIFIED;
    }
    if (changeType == IndexChangeType.added) {
      return ChangeKind.ADDED;
    }
    if (changeType == IndexChangeType.intentToAdd) {
      return ChangeKind.ADDED;
    }
    if (changeType == IndexChangeType.removed) {
      return ChangeKind.REMOVED;
    }
    if (indexId != null || entry.getTreeId() != null) {
      return ChangeKind.UNCHANGED;
    }
    return null;
  }


  private StatusScanner(DirCache dirCache, long indexTimestamp, ObjectId headId, FS fileSystem) {
    this.dirCache = dirCache;
    this.indexTimestamp = indexTimestamp;
    this.headId = headId;
    this.fileSystem = fileSystem;

    statusCache = StatusCache.create(dirCache, headId);
  }

  /**
   * Stores the scan options and repository settings (each core flag defaults to true when unset)
   * and creates the Hasher from the repository's autocrlf setting, then walks the index.
   * getModification and createModification read these fields, so this must run first. Bare
   * repositories are rejected by the assertion.
   */
  public void scanWorkTree(WorkArea scanScope, boolean normalizeUnicode, boolean gitCompatibleMode, boolean inspectEol,
                           Repository repository, CancellationToken progressMonitor, ProgressSink sink) {
    Assertions.assertTrue(!repository.isBare());
    this.scanScope = scanScope;
    this.normalizeUnicode = normalizeUnicode;
    this.scanScope = scanScope;
    this.repository = repository;
    workTree = repository.getWorkTree();
    fileModeSupported = RepoUtil.getConfigBoolean(repository, "core", "filemode", true);
    symlinksSupported = RepoUtil.getConfigBoolean(repository, "core", "symlinks", true);
    trustCTime = RepoUtil.getConfigBoolean(repository, "core", "trustCTime", true);
    canonicalHasher = new Hasher(repository, RepoUtil.getAutocrlf(repository));
    this.gitCompatibleMode = gitCompatibleMode;
    this.inspectEol = inspectEol;

    try {
      walkIndex(scanScope, repository, progressMonitor, sink);
    } catch (ArrayIndexOutOfBoundsException ex) {
      throw ex;
    }
  }


  @NotNull
  public StatusCache getStatusCache() {
    return statusCache;
  }

  /**
   * Delegates to the tree built by the last walk.
   */
  public void report(IndexListener indexListener) {
    indexEntries.report(indexListener);
  }

  /**
   * Calculates the Modification of this IndexEntry.
   */
  @Nullable
  public Modification getModification(@NotNull StatusEntry statusEntry, @NotNull WorkTreeEntry workTreeEntry, CancellationToken progressMonitor) throws ApiException3 {
    // Asks compareEntry for stat flags first and returns null when they are zero. Type changes and
    // changed gitlinks then return early without hashing; all other entries hash the working tree
    // content against the index id. Null means no modification or no index entry, and IOExceptions
    // surface as ApiException3.
    RepoPath path = statusEntry.getWorkingFile();
    if (isTraced(path)) {
      indexLogger.trace(path + ": get modifications (" +
          "autocrlf=" + canonicalHasher.getAutocrlf() + ";" +
          "inspectEol=" + inspectEol + ";" +
          "gitCompatibleMode=" + gitCompatibleMode + ";" +
          "fileModeSupported=" + fileModeSupported + ";" +
          "symlinksSupported=" + symlinksSupported + ";" +
          "trustCTime=" + trustCTime + ")");
    }

    try {
      ObjectId indexId = statusEntry.getIndexId();
      // An entry known only from HEAD, that is removed from the index, has no index content to
      // compare with.
      if (indexId == null) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": indexId=null");
        }
        return null;
      }

      int changeFlags = compareEntry(statusEntry, workTreeEntry, fileModeSupported, symlinksSupported, trustCTime, indexTimestamp, canonicalHasher, progressMonitor, workTree, fileSystem);
      // Zero flags mean the stat data matches the index; forceContentComparison skips this
      // shortcut and always continues to hashing.
      if (changeFlags == 0
          && !forceContentComparison) {
        if (isTraced(path)) {
          indexLogger.trace(path + ": unchanged");
        }
        return null;
      }

      // True only for entries staged as modified against HEAD whose working tree again matches the
      // HEAD entry in mode and content, such as a staged edit that was reverted on disk.
      // INACCESSIBLE content leaves it false.
      boolean unchangedHead =
          statusEntry.getTreeId() != null
          && statusEntry.getChangeType() == IndexChangeType.modified
          && contentModification(statusEntry, workTreeEntry, fileModeSupported, symlinksSupported, canonicalHasher, path, progressMonitor) == TriState.FALSE;
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": equalHead=" + unchangedHead);
      }

      // Decodes the compareEntry bits: 0x20 data, 0x08 mode, 0x40 type. An intent-to-add entry
      // arrives as 0x68 and so always takes the type-change branch below.
      boolean dataChanged = (changeFlags & 0x20) != 0;
      boolean fileModeChanged = (changeFlags & 8) != 0;
      boolean fileTypeChanged = (changeFlags & 0x40) != 0;
      if (isTraced(path)) {
        indexLogger.trace(path + ": dataChanged=" + dataChanged);
        indexLogger.trace(path + ": modeChanged=" + fileModeChanged);
        indexLogger.trace(path + ": typeChanged=" + fileTypeChanged);
      }

      // A type change, such as a file replaced by a directory or symlink, is reported as modified
      // content and type without hashing anything.
      if (fileTypeChanged) {
        return buildModification(TriState.TRUE, true, false, fileModeChanged, true, unchangedHead, path);
      }

      // For a submodule the data flag already means its HEAD differs from the recorded commit, so
      // no content hashing is done.
      if (dataChanged && statusEntry.getIndexMode() == FileMode.GITLINK) {
        if (isTraced(path)) {
          indexLogger.trace(path + ": dataChanged, GITLINK");
        }
        return buildModification(TriState.TRUE, true, false, false, false, unchangedHead, path);
      }

      // In gitCompatibleMode, a stat-level data change of a non-empty entry is reported as
      // modified below even when the hashed content equals the index, unless the content could not
      // be read.
      boolean modifiedForced = dataChanged
          && statusEntry.getIndexSize() != 0
          && gitCompatibleMode;

      // Returns TRUE when the working tree hash differs from the index blob id, FALSE when equal
      // and INACCESSIBLE when unreadable; directories and other kinds that are neither file nor
      // symlink give FALSE.
      TriState modification = checkContent(workTreeEntry, indexId, canonicalHasher, workTreeEntry.getMetadata(), path, progressMonitor);
      boolean regularFile = isRegularOrExecutable(statusEntry.getIndexMode());
      // Only an explicit FALSE text state counts as binary; an unknown state is treated as text.
      boolean binary = TextState.FALSE.equals(workTreeEntry.getTree().getText());
      // The mode counts as changed when the stat flags said so, or when the mode derived from the
      // working tree entry differs under the core.filemode and core.symlinks rules.
      boolean modifiedFileMode = fileModeChanged || isModeChanged(workTreeEntry, statusEntry.getIndexMode(), fileModeSupported, symlinksSupported);
      if (isTraced(path)) {
        indexLogger.trace(path + ": modifiedForced=" + modifiedForced);
        indexLogger.trace(path + ": modification=" + modification);
        indexLogger.trace(path + ": regularFile=" + regularFile);
        indexLogger.trace(path + ": binary=" + binary);
        indexLogger.trace(path + ": modeModified=" + modifiedFileMode);
      }

      // Equal content, or any entry that is not a regular or executable file, ends here; only
      // differing regular files fall through to the optional byte dump.
      if (modification == TriState.FALSE
          || !regularFile) {
        if (modification == TriState.FALSE) {
          // inform caller that index should be repaired in order to prevent further unnecessary expensive checks
          statInfoOutdated = true;
          if (isTraced(path)) {
            indexLogger.trace(path + ": statInformationOutdated");
          }
        }
        if (modifiedForced
            && modification != TriState.INACCESSIBLE) {
          modification = TriState.TRUE;
        }
        if (isTraced(path)) {
          indexLogger.trace(path + ": modification=" + modification);
        }
        return createModification(modification, modifiedFileMode, unchangedHead, workTreeEntry, indexId, binary, regularFile, progressMonitor, path);
      }

      // content of a regular file differs: dump index and working tree bytes when tracing
      if (isTraced(path) && dumpLogger.isTraceEnabled()) {
        dumpIndexState(workTree, fileSystem, indexId, path, workTreeEntry);
      }

      return createModification(modification, modifiedFileMode, unchangedHead, workTreeEntry, indexId, binary, regularFile, progressMonitor, path);
    } catch (IOException e) {
      throw new ApiException3(e);
    }
  }

  /**
   * True once any getModification call reached content comparison and found the content equal,
   * telling the caller the index stat data could be refreshed.
   */
  public boolean isStatInfoOutdated() {
    return statInfoOutdated;
  }

  @NotNull
  PathFilter getPathFilter() {
    // A new filter over the current scan scope on each call.
    return new PathFilter(scanScope);
  }

  /**
   * Fails with ApiException for paths outside the scan scope, then lets the index tree fill the
   * builder from both the plain and the Unicode-normalized segment arrays. Without normalization
   * the same array is passed twice.
   */
  @NotNull
  EntryBuilder createEntry(@NotNull RepoPath repoPath) {
    EntryBuilder result = new EntryBuilder(repoPath);
    PathFilter filter = getPathFilter();
    if (!filter.matches(repoPath)) {
      throw new ApiException(repoPath + "\n" + scanScope);
    }

    String[] plainPaths = getPaths(repoPath, false);
    String[] normalizedPaths = normalizeUnicode
        ? getPaths(repoPath, normalizeUnicode)
        : plainPaths;
    indexEntries.collect(plainPaths, normalizedPaths, result);
    result.build();
    return result;
  }

  @NotNull
  Hasher getCanonicalHasher() {
    return canonicalHasher;
  }

  @NotNull
  DirCache getDirCache() {
    return dirCache;
  }

  /**
   * Lombok's SneakyThrows lets the checked IOException and ApiException3 thrown here escape
   * without a throws clause. Cancellation is checked once before the walk, not per entry.
   */
  @SneakyThrows
  private void walkIndex(WorkArea scanScope, Repository repository, CancellationToken progressMonitor, ProgressSink sink) {
    if (progressMonitor.isCancelled()) {
      throw new UserCancelledException();
    }
    // sink.start and sink.finish bracket the walk; an exception skips finish.
    sink.start();

    ObjectReader objectReader = repository.newObjectReader();
    // HEAD's root tree. It stays null for an unborn HEAD, in which case the walk has one tree and
    // every index entry becomes added.
    RevTree indexMinus = null;
    File workTree = repository.getWorkTree();
    long start = System.currentTimeMillis();
    indexLogger.debug("Starting index walk for " + workTree +
        " (fileModeSupported=" + fileModeSupported +
        ";autocrlf=" + canonicalHasher.getAutocrlf() + ")");

    indexEntries = new IndexTree();

    if (headId != null) {
      RevCommit head = RepoUtil.findCommit(objectReader, headId);
      if (head == null) {
        throw new ApiException3("HEAD points to invalid commit '" + headId + "'.");
      }
      indexMinus = head.getTree();
    }

    // Tree 0 is the index and tree 1, when present, is HEAD. The recursive walk yields leaf paths
    // only, restricted to the scan scope by WalkFilter, which shares the path normalizer with this
    // loop.
    TreeWalk treeWalk = new TreeWalk(objectReader);
    treeWalk.addTree(new DirCacheIterator(dirCache));
    if (indexMinus != null) {
      treeWalk.addTree(indexMinus);
    }
    treeWalk.setRecursive(true);
    PathNormalizer pathNormalizer = new PathNormalizer('/', normalizeUnicode);
    treeWalk.setFilter(new WalkFilter(this, scanScope, pathNormalizer));

    while (treeWalk.next()) {
      // TreeWalk reports the zero id for a tree that lacks the path; nullIfZero turns it into
      // null, so absence becomes a simple null check.
      ObjectId indexObjectId = nullIfZero(treeWalk.getObjectId(0));
      ObjectId headObjectId = indexMinus != null ? nullIfZero(treeWalk.getObjectId(1)) : null;

      byte[] raw = treeWalk.getRawPath();
      // The normalizer is fed the raw bytes of each path before its derived path parts are read.
      pathNormalizer.feed(raw);
      RepoPath currentPath = pathNormalizer.getPath();
      RepoPath parentPath = pathNormalizer.getDirectory();
      String fileName = pathNormalizer.getName();
      RepoPath basePath = pathNormalizer.getBase();
      String baseName = pathNormalizer.getBaseName();

      // A node that already holds an index id, a further stage of the same path, is handled below
      // as a conflict.
      StatusNode node = indexEntries.node(currentPath, parentPath, fileName, basePath, baseName);

      FileMode headFileMode = indexMinus != null ? treeWalk.getFileMode(1) : null;
      // HEAD data is recorded whether or not the index still has the path.
      if (headObjectId != null) {
        node.setTreeState(headObjectId, headFileMode);
      }

      // A path present in HEAD only is marked removed, unless the HEAD entry is a tree.
      if (indexObjectId == null) {
        if (headFileMode != FileMode.TREE) {
          node.setChangeType(IndexChangeType.removed);
        }
        continue;
      }

      DirCacheIterator dirCacheIterator = treeWalk.getTree(0, DirCacheIterator.class);
      DirCacheEntry dce = dirCacheIterator.getDirCacheEntry();
      FileMode indexFileMode = treeWalk.getFileMode(0);
      // One bit per stage: stage 0 gives 1, 1 gives 2, 2 gives 4 and 3 gives 8, so a full
      // three-way conflict accumulates 2|4|8 = 14.
      int stage = 1 << dce.getStage();

      if (node.getIndexId() != null) {
        // Conflict
        int oldStage = node.getStage();
        // The same stage twice means two index entries normalized to one path, which
        // throwDuplicateEntry reports. Only the first entry of a path stores its id, mode and stat
        // data; later stages merely add their bit.
        if ((oldStage & stage) != 0) {
          throwDuplicateEntry(repository.getIndexFile(), node.getWorkingFile(), raw);
        }
        node.setStage(oldStage | stage);
        continue;
      }

      // The entry's stat data is kept for computeChangeFlags and isRacy.
      boolean assumeValid = dce.isAssumeValid();
      long lastModified = dce.getLastModifiedInstant().toEpochMilli();
      long creationTime = dce.getCreationTime();
      int size = dce.getLength();
      boolean intentToAdd = dce.isIntentToAdd();
      boolean skipWorkTree = dce.isSkipWorkTree();
      node.setIndexState(indexObjectId, indexFileMode, stage, assumeValid, skipWorkTree, lastModified, creationTime, size);

      // Without HEAD content the entry is added or intent-to-add. With HEAD content it is modified
      // when id or mode differ, and an equal entry keeps no change type, which toChangeKind
      // reports as UNCHANGED.
      if (headObjectId == null) {
        node.setChangeType(intentToAdd ? IndexChangeType.intentToAdd : IndexChangeType.added);
      } else {
        if (!headObjectId.equals(indexObjectId)
            || !headFileMode.equals(indexFileMode)) {
          node.setChangeType(IndexChangeType.modified);
        }
      }
    }
    // The reader is closed only when the loop completes normally.
    objectReader.close();
    indexEntries.finish();

    long elapsed = System.currentTimeMillis() - start;
    indexLogger.debug("Index walk for " + workTree + " finished (" + elapsed + "ms)");
    sink.finish();
  }

  /**
   * When content is modified and inspectEol is set, splits the change into content and line-ending
   * parts by hashing both sides twice. modifiedContent compares the CanonicalStream hashes of the
   * working tree and the index blob, and modifiedEol compares the plain working tree hash with the
   * index id. A change visible in the plain bytes but not after CanonicalStream thus gives
   * modifiedContent false and modifiedEol true. Otherwise any result but FALSE counts as modified
   * content.
   */
  @Nullable
  private Modification createModification(TriState modification, boolean modifiedFileMode, boolean unchangedHead, WorkTreeEntry workTreeEntry, ObjectId indexId, boolean binary, boolean regularFile, CancellationToken progressMonitor, RepoPath path) {

    if (modification == TriState.TRUE
        && inspectEol) {
      boolean modifiedContent = false;
      boolean modifiedEol = false;

      // A non-file entry keeps both parts false while the modification itself stays TRUE.
      if (!workTreeEntry.isFile()) {
        if (isTraced(path)) {
          indexLogger.trace(path + ": createModification: no file");
        }
      } else if (binary
          || !regularFile) {
        // binary or non-regular content is reported as modified without comparing line endings
        if (isTraced(path)) {
          indexLogger.trace(path + ": createModification: binary=" + binary + ", regularFile=" + regularFile);
        }
        modifiedContent = true;
      } else {
        try {
          ContentSource source = workTreeEntry.getTree();
          NamedLogger traceLogger = isTraced(path)
              ? indexLogger
              : null;
          ObjectSource tree = source.open(traceLogger);
          // Without a reader, the change is reported as content-modified without comparing hashes.
          if (tree == null) {
            indexLogger.info("No reader for " + workTreeEntry.getPath());
            return buildModification(modification, true, false, modifiedFileMode, false, unchangedHead, path);
          }

          // The same ObjectSource is hashed twice, once plain and once through CanonicalStream.
          ObjectId wtObjectId = canonicalHasher.hash(tree, progressMonitor);

          ObjectId wtId = canonicalHasher.hash(new CanonicalStream(tree), progressMonitor);

          ObjectLoader objectLoader = repository.open(indexId);
          ObjectId indexIdCanonical;
          if (objectLoader != null) {
            ObjectLoaderSource objectLoaderSource = new ObjectLoaderSource(this, objectLoader);
            indexIdCanonical = canonicalHasher.hash(new CanonicalStream(objectLoaderSource), progressMonitor);
          } else {
            indexIdCanonical = null;
          }
          if (isTraced(path)) {
            indexLogger.trace(path + ": createModification: wtCanonicalId=" + (wtId != null ? wtId.getName() : "<null>") + ", indexCanonicalId=" + (indexIdCanonical != null ? indexIdCanonical.getName() : "<null>"));
          }
          modifiedContent = !Objects.equals(wtId, indexIdCanonical);

          if (isTraced(path)) {
            indexLogger.trace(path + ": createModification: wtId=" + (wtObjectId != null ? wtObjectId.getName() : "<null>") + ", indexId=" + (indexId != null ? indexId.getName() : "<null>"));
          }
          modifiedEol = !Objects.equals(wtObjectId, indexId);

        } catch (IOException e) {
          // A read failure turns the result into INACCESSIBLE with both parts left false.
          modification = TriState.INACCESSIBLE;
        }
      }
      return buildModification(modification, modifiedContent, modifiedEol, modifiedFileMode, false, unchangedHead, path);
    } else {
      if (isTraced(path)) {
        indexLogger.trace(path + ": createModification: modification=" + modification + ", inspectEol=" + inspectEol);
      }
      // Here INACCESSIBLE also counts as modified content.
      return buildModification(modification, modification != TriState.FALSE, false, modifiedFileMode, false, unchangedHead, path);
    }
  }


  /**
   * With normalize set, each segment is passed through PathEncoder.encode; otherwise the segments
   * are returned as they are.
   */
  private static String[] getPaths(RepoPath repoPath, boolean normalize) {
    String[] segments = repoPath.getSegments();
    String[] result = segments;
    for (int i = 0; i < segments.length; i++) {
      String segment = segments[i];
      result[i] = normalize ? PathEncoder.encode(segment) : segment;
    }
    return result;
  }

  /**
   * Null input and ObjectId.zeroId() both yield null; any other id is returned unchanged.
   */
  @Nullable
  private static ObjectId nullIfZero(@Nullable ObjectId objectId2) {
    return objectId2 != null && !(ObjectId.zeroId().equals(objectId2))
        ? objectId2
        : null;
  }

  /**
   * Any state but FALSE is reported as modified. INACCESSIBLE additionally sets the inaccessible
   * flag, so an unreadable file shows as modified.
   */
  @Nullable
  private static Modification buildModification(TriState modification, boolean modifiedContent, boolean modifiedEol, boolean modifiedFileMode, boolean modifiedType, boolean pathEqualHead, RepoPath path) {
    if (isTraced(path)) {
      indexLogger.trace(path + ": getModification: modification=" + modification + ", modifiedContent=" + modifiedContent + ", modifiedEol=" + modifiedEol + ", fileMode=" + modifiedFileMode + ", fileType=" + modifiedType + ", equalHead=" + pathEqualHead);
    }
    return Modification.create(modification != TriState.FALSE, modifiedContent, modifiedEol, modifiedFileMode, modifiedType, pathEqualHead, modification == TriState.INACCESSIBLE);
  }

  /**
   * Always throws ApiException3 with a short summary and a detail text naming the index file and
   * the path, plus a hex dump of the raw path bytes.
   */
  private static void throwDuplicateEntry(File indexFile, RepoPath repoPath, final byte[] raw) throws IOException, ApiException3 {
    StringBuilder sb = new StringBuilder();
    sb.append("The Index file ");
    sb.append(indexFile);
    sb.append(" contains multiple entries for file '");
    sb.append(repoPath.asString());
    sb.append("'.");
    sb.append("\n\n");
    sb.append("Refer to the [http://www.vendor.example/norterex/howtos?source=norterex&page=trouble-shooting.index-with-filename-in-different-encodings NorteRex HowTos] for details on how to resolve this problem.");
    sb.append("\n\n");
    sb.append("Raw bytes: " + StringUtil.hexDump(new ByteArrayInputStream(raw), new StringBuilder()));
    throw new ApiException3("The Index contains the same file twice, but with different encoding.", sb.toString());
  }

  /**
   * Compares the working tree with the HEAD entry rather than the index; a mode change answers
   * TRUE without hashing.
   */
  private static TriState contentModification(StatusEntry statusEntry, WorkTreeEntry wtEntry, boolean fileModeSupported, boolean symlinksSupported, Hasher hasher, RepoPath path, CancellationToken progressMonitor) {
    FileMode treeMode = statusEntry.getTreeMode();
    FileKind metadata = wtEntry.getMetadata();
    if (isModeChanged(wtEntry, treeMode, fileModeSupported, symlinksSupported)) {
      return TriState.TRUE;
    }

    return checkContent(wtEntry, statusEntry.getTreeId(), hasher, metadata, path, progressMonitor);
  }

  /**
   * Answers TRUE when the hash of the working tree content differs from checkId, FALSE when equal
   * or when there is nothing hashable, and INACCESSIBLE when reading fails. Files are hashed
   * through the Hasher with its autocrlf setting, while symlinks hash the text of their target.
   */
  private static TriState checkContent(WorkTreeEntry wtEntry, ObjectId checkId, Hasher hasher, FileKind metadata, RepoPath path, CancellationToken progressMonitor) {
    if (indexLogger.isDebugEnabled()) {
      indexLogger.debug("Checking content for " + wtEntry.getPath());
    }
    ContentSource source = wtEntry.getTree();
    if (isTraced(path)) {
      indexLogger.trace(path + ": content check" +
          " (text=" + source.getText() +
          ";deflateIdent=" + source.isDeflateIdent() + ")");
    }
    ObjectId id;
    try {
      if (metadata == FileKind.FILE) {
        id = hasher.hash(source, checkId, progressMonitor, isTraced(path)
            ? indexLogger
            : null);
      } else if (metadata == FileKind.SYMLINK) {
        String link = wtEntry.getLinkTarget();
        // A symlink whose target cannot be read counts as unchanged.
        if (link == null) {
          return TriState.FALSE;
        }
        if (OsUtil.isWindows()) {
          // replace backslash '\' by slash '/'
          link = link.replace('\\', '/');
        }
        // The UTF-8 bytes of the target are hashed like blob content, so on Windows a target
        // written with backslashes hashes the same as its slash form.
        byte[] bytes = link.getBytes(StandardCharsets.UTF_8);
        ByteArraySource byteArraySource = new ByteArraySource(bytes);

        id = hasher.hash(byteArraySource, progressMonitor);
      } else {
        return TriState.FALSE;
      }
    } catch (IOException e) {
      if (indexLogger.isDebugEnabled()) {
        indexLogger.debug(wtEntry.getPath() + "' content is inaccessible");
      }
      return TriState.INACCESSIBLE;
    }

    // Objects.equals keeps a null id or checkId from throwing, and two nulls count as equal.
    boolean differ = !Objects.equals(id, checkId);
    if (differ &&
        indexLogger.isDebugEnabled()) {
      indexLogger.debug(wtEntry.getPath() + "' differs in content; new: " + id + ", old: " + checkId);
    }
    return differ ? TriState.TRUE : TriState.FALSE;
  }

  /**
   * Writes the prefix and a hex dump of the whole stream to the dump logger as one entry.
   */
  private static void dumpStream(String prefix, InputStream is) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append(prefix).append(" ");
    StringUtil.hexDump(is, sb);
    dumpLogger.trace(sb.toString());
  }

  /**
   * Opens a separate repository for the work tree to load the index blob. It then dumps the blob,
   * the raw working tree file and the working tree content as read through its ContentSource, so
   * the three can be compared byte by byte. A blob that cannot be loaded raises ApiException3, and
   * IOExceptions are wrapped the same way.
   */
  @SneakyThrows
  private static void dumpIndexState(File workTree, FS fileSystem, ObjectId indexId, RepoPath path, WorkTreeEntry wtEntry) throws IOException {
    try {
      FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder = builder.setWorkTree(workTree);
      builder = builder.setFS(fileSystem);

      try (Repository debugRepository = builder.build()) {
        ObjectLoader objectLoader = debugRepository.open(indexId);
        if (objectLoader != null) {
          dumpStream("Index (blob)        : ", new ByteArrayInputStream(objectLoader.getBytes()));
          dumpLogger.trace("                       " + StringUtil.hexDump(objectLoader.getBytes()));
        } else {
          throw new ApiException3("blob " + indexId + "found but could not be loaded");
        }

        File file = new File(workTree, path.asString());
        if (file.isFile()) {
          try (FileInputStream fileInputStream = new FileInputStream(file)) {
            dumpStream("Working tree        : ", fileInputStream);
          }
        } else {
          dumpLogger.trace("Working tree: <missing>");
        }

        ContentSource treeSource;
        treeSource = wtEntry.getTree();
        // read passes the content stream to the lambda, which copies it fully into memory and
        // hands the bytes back.
        byte[] workTreeBytes = (byte[]) treeSource.open(isTraced(path) ? indexLogger : null).read(inputStream -> {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          EnvVarParser.copy(inputStream, buffer);
          return buffer.toByteArray();
        });

        dumpStream("Working tree (clean): ", new ByteArrayInputStream(workTreeBytes));
        dumpLogger.trace("                       " + StringUtil.hexDump(workTreeBytes));

      }

    } catch (IOException e) {
      throw new ApiException3(e);
    }
  }

  /**
   * For a regular or executable tree mode, the entry is changed when the working entry is not a
   * regular file or, with core.filemode, when the executable bit differs, so 100644 against 100755
   * is no change when filemode is off. For a symlink it is changed when the working entry is not a
   * symlink, though a plain file may stand in when core.symlinks is off. Any other mode must match
   * bit for bit.
   */
  private static boolean isModeChanged(WorkTreeEntry workTreeEntry, FileMode treeMode, boolean fileModeSupported, boolean symlinksSupported) {
    FileMode workFileMode = getWorkTreeFileMode(workTreeEntry);

    if (isRegularOrExecutable(treeMode)) {
      return !isRegularOrExecutable(workFileMode)
          || (fileModeSupported
          && workFileMode != treeMode);
    } else if (treeMode == FileMode.SYMLINK) {
      return workFileMode != FileMode.SYMLINK
          && (symlinksSupported
          || !isRegularOrExecutable(workFileMode));
    } else {
      return (workFileMode.getBits() ^ treeMode.getBits()) != 0;
    }
  }

  /**
   * Compares the index entry to the working tree entry and returns the change flags
   * (0x01 mtime, 0x02 ctime, 0x08 mode, 0x20 data, 0x40 type).
   */
  private static int compareEntry(StatusEntry statusEntry, WorkTreeEntry workTreeEntry, boolean fileModeSupported, boolean symlinksSupported, boolean trustCTime, long indexTimestamp, Hasher hasher, CancellationToken progressMonitor, File workTree, FS fileSystem) {
    // Short-circuits before any stat comparison: assume-valid entries yield 0 while
    // assumeValidSupported is false, and intent-to-add entries yield 0x68 (type, data, mode).
    // Otherwise the stat flags come from computeChangeFlags, and racy entries with clean stat data
    // get their content hashed.
    if (statusEntry.isAssumeValid() && !assumeValidSupported) {
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": assume valid");
      }
      return 0;
    }
    if (statusEntry.getChangeType() == IndexChangeType.intentToAdd) {
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": intent to add");
      }
      return 0x40 | 0x20 | 8;
    }

    int result = computeChangeFlags(statusEntry, workTreeEntry, trustCTime, fileModeSupported, symlinksSupported, workTree, fileSystem);
    if (result != 0) {
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": changed=" + result);
      }
    }

    // Racy means the entry's mtime is not before the index file's, so a write in the same
    // timestamp tick could go unnoticed; an index written at 5000 ms and an entry mtime of 5000
    // triggers hashing. Any result other than FALSE, including INACCESSIBLE, sets the data flag.
    if (result == 0 && isRacy(statusEntry, indexTimestamp)) {
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": racy");
      }
      TriState contentModification = checkContent(workTreeEntry, statusEntry.getIndexId(), hasher, workTreeEntry.getMetadata(), statusEntry.getWorkingFile(), progressMonitor);
      if (contentModification != TriState.FALSE) {
        result |= 0x20;
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": DATA_CHANGED, content changed; indexId=" + statusEntry.getIndexId());
        }
      }
    }

    return result;
  }

  /**
   * Compares type, mode, timestamps and size of the index entry with the working tree entry.
   */
  private static int computeChangeFlags(StatusEntry statusEntry, WorkTreeEntry workTreeEntry, boolean trustCTime, boolean fileModeSupported, boolean symlinksSupported, File workTree, FS fileSystem) {
    // Type and mode flags depend on the category of the index mode, and gitlinks return right
    // after their check without timestamps or size. Other entries then compare mtime (0x01), ctime
    // (0x02, only with core.trustCTime and a known ctime) and size (0x20).
    int result = 0;
    FileMode workFileMode = getWorkTreeFileMode(workTreeEntry);

    FileMode indexFileMode = statusEntry.getIndexMode();
    if (isRegularOrExecutable(indexFileMode)) {
      // A regular file replaced by a directory sets 0x40, and with core.filemode also 0x08, since
      // TREE differs from the index mode.
      if (!isRegularOrExecutable(workFileMode)) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + workFileMode + ";indexFileMode=" + statusEntry.getIndexMode() + ";workingTreeFileMode=" + getWorkTreeFileMode(workTreeEntry) + ";fileModeSupported=" + fileModeSupported);
        }
        result |= 0x40;
      }

      // If the filesystem supports the executable bit, compare stored against working tree.
      if (fileModeSupported
          && indexFileMode != workFileMode) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": MODE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + workFileMode + ";indexFileMode=" + statusEntry.getIndexMode() + ";workingTreeFileMode=" + getWorkTreeFileMode(workTreeEntry) + ";fileModeSupported=" + fileModeSupported);
        }

        result |= 8;
      }
    } else if (indexFileMode == FileMode.SYMLINK) {
      // Without symlink support, a regular file standing in for the link is accepted.
      if (workFileMode != FileMode.SYMLINK
          && (symlinksSupported
          || !isRegularOrExecutable(workFileMode))) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + workFileMode + ";indexFileMode=" + statusEntry.getIndexMode() + ";workingTreeFileMode=" + getWorkTreeFileMode(workTreeEntry) + ";fileModeSupported=" + fileModeSupported);
        }
        result |= 0x40;
      }
    } else if (indexFileMode == FileMode.GITLINK) {
      // A submodule must be a directory; its own HEAD is then compared with the recorded commit
      // id, and an unresolvable HEAD or a read error counts as a data change.
      if (workFileMode != FileMode.TREE) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": TYPE_CHANGED, canonicalIndexFileMode=" + indexFileMode + ";canonicalWorkingTreeFileMode=" + workFileMode + ";indexFileMode=" + statusEntry.getIndexMode() + ";workingTreeFileMode=" + getWorkTreeFileMode(workTreeEntry) + ";fileModeSupported=" + fileModeSupported);
        }
        result |= 0x40;
      } else if (!isHeadEqual(new File(workTree, statusEntry.getWorkingFile().toString()), statusEntry.getIndexId(), fileSystem)) {
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": DATA_CHANGED, GITLINK not equal");
        }
        result |= 0x20;
      }
      return result;
    }

    long indexTime = statusEntry.getIndexLastModified();
    if (!timestampsEqual(workTreeEntry.getTimestamp(), indexTime)) {
      result |= 1;
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": MTIME_CHANGED, fileTime=" + workTreeEntry.getTimestamp() + ", cacheTime=" + indexTime + ", exact=" + exactTimestampComparison);
      }
    }

    // -1 means the creation time is not available
    if (trustCTime && workTreeEntry.getCreationTime() != -1L) {
      if (!timestampsEqual(workTreeEntry.getCreationTime(), statusEntry.getIndexCreationTime())) {
        result |= 2;
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": CTIME_CHANGED, fileTime=" + workTreeEntry.getCreationTime() + ", cacheTime=" + statusEntry.getIndexCreationTime() + ", exact=" + exactTimestampComparison);
        }
      }
    }

    long indexSize = statusEntry.getIndexSize();
    int fileSize = (int) workTreeEntry.getSize();
    // On Windows a symlink's size is compared as 4096.
    if (workTreeEntry.getMetadata() == FileKind.SYMLINK && OsUtil.isWindows()) {
      fileSize = 4096;
    }
    if (indexSize != fileSize) {
      result |= 0x20;
      if (isTraced(statusEntry.getWorkingFile())) {
        indexLogger.trace(statusEntry.getWorkingFile() + ": DATA_CHANGED, fileSize=" + workTreeEntry.getSize() + ", indexSize=" + indexSize);
      }
    } else if (indexSize == 0) {
      if (!Constants.EMPTY_BLOB_ID.equals(statusEntry.getIndexId())) {
        result |= 0x20;
        if (isTraced(statusEntry.getWorkingFile())) {
          indexLogger.trace(statusEntry.getWorkingFile() + ": DATA_CHANGED (indexSize=0), fileSize=" + workTreeEntry.getSize());
        }
      }
    }

    return result;
  }

  /**
   * Directories map to TREE and symlinks to SYMLINK; every other kind maps to an executable or
   * regular file by the executable flag.
   */
  private static FileMode getWorkTreeFileMode(WorkTreeEntry workTreeEntry) {
    FileKind metadata = workTreeEntry.getMetadata();
    if (metadata == FileKind.DIR) {
      return FileMode.TREE;
    } else if (metadata == FileKind.SYMLINK) {
      return FileMode.SYMLINK;
    } else {
      return workTreeEntry.isExecutable()
          ? FileMode.EXECUTABLE_FILE
          : FileMode.REGULAR_FILE;
    }
  }

  /**
   * The workTree parameter is the submodule directory, and its repository's HEAD is compared with
   * the index id through the ObjectIds wrappers. A HEAD that does not resolve, or any IOException,
   * yields false.
   */
  private static boolean isHeadEqual(File workTree, ObjectId indexId, FS fileSystem) {
    try {
      FileRepositoryBuilder builder = new FileRepositoryBuilder();
      builder = builder.setWorkTree(workTree);
      builder = builder.setFS(fileSystem);

      try (Repository debugRepository = builder.build()) {
        ObjectId headId = debugRepository.resolve(Constants.HEAD);
        if (headId == null) {
          return false;
        }
        GitObjectId indexId2 = ObjectIds.of(indexId);
        GitObjectId headId2 = ObjectIds.of(headId);
        return Objects.equals(headId2, indexId2);
      }
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * For cacheTime 5000 and fileTime 5123, the stored time has whole seconds, so fileTime is
   * truncated to 5000 and they match. For cacheTime 5123 and fileTime 5000, the file time has
   * whole seconds and matches the truncated cache time. With exactTimestampComparison only
   * identical values match.
   */
  private static boolean timestampsEqual(long fileTime, long cacheTime) {
    if (!exactTimestampComparison) {
      // Unless exact comparison is requested, tolerate timestamps
      // that only have second resolution.
      if (cacheTime % 1000 == 0) {
        fileTime -= fileTime % 1000;
      } else if (fileTime % 1000 == 0) {
        if (cacheTime - cacheTime % 1000 == fileTime) {
          return true;
        }
      }
    }
    return fileTime == cacheTime;
  }

  /**
   * Racy entry: modified not before the index file was written.
   */
  private static boolean isRacy(StatusEntry statusEntry, long indexTimestamp) {
    // Gitlinks are never racy, and an index time of 0 disables the check.
    return statusEntry.getIndexMode() != FileMode.GITLINK
        && indexTimestamp != 0
        && indexTimestamp <= statusEntry.getIndexLastModified();
  }

  private static boolean isRegularOrExecutable(FileMode x) {
    return x == FileMode.REGULAR_FILE
        || x == FileMode.EXECUTABLE_FILE;
  }

  /**
   * Parses the setting on every call and matches only one exact path.
   */
  private static boolean isTraced(RepoPath path) {
    if (traceFilter == null) {
      return false;
    }
    RepoPath tracePath = RepoPath.of(traceFilter);
    return tracePath.equals(path);
  }

}
