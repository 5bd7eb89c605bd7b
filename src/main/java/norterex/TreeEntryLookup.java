/*
 * Resolves the object id and file mode of each entry in a chain of tree entries inside a RevTree,
 * caching results in the shared TreeEntryData arrays. Entry 0 is searched in the root tree. Each
 * later entry is searched in the tree whose id was found for the entry before it, so indexes must
 * be resolved in ascending order. A missing entry is stored as ObjectId.zeroId() with a null mode,
 * and that marker makes every deeper entry missing too.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeEntryLookup {
  private final TreeEntryData cache;
  private final ObjectReader reader;
  private final RevTree tree;

  final String[] paths;
  private CanonicalTreeParser[] parsers;

  public TreeEntryLookup(@NotNull TreeEntryData cache, @NotNull ObjectReader reader, @NotNull RevTree tree) {
    this.cache = cache;
    this.reader = reader;
    this.tree = tree;

    this.paths = cache.paths;
    if (cache.objectIds == null) {
      cache.objectIds = new ObjectId[paths.length];
    }
    if (cache.fileModes == null) {
      cache.fileModes = new FileMode[paths.length];
    }
  }

  public @Nullable ObjectId getObjectId(int idx) throws IOException {
    ObjectId id = cache.objectIds[idx]; // load OID from cache and return it if not null
    if (id != null) {
      return id;
    }

    // zero-optimization to avoid tree-walking
    if (idx > 1 && cache.objectIds[idx - 1] == ObjectId.zeroId()) {
      return cache.objectIds[idx] = ObjectId.zeroId();
    }

    loadEntry(idx);
    return cache.objectIds[idx];
  }

  public @Nullable FileMode getFileMode(int idx) throws IOException {
    FileMode id = cache.fileModes[idx];
    if (id != null) {
      return id;
    }

    loadEntry(idx);
    return cache.fileModes[idx];
  }

  /**
   * Scans the parser linearly, comparing each entry's path string with paths[idx]; the results are
   * preset to zero id and null mode, so they stay that way when nothing matches.
   */
  private void loadEntry(int idx) throws IOException {
    if (parsers == null) {
      parsers = new CanonicalTreeParser[paths.length];
    }
    CanonicalTreeParser p = parsers[idx];
    if (p == null) {
      if (idx >= 1) {
        ObjectId id = cache.objectIds[idx - 1]; // load parent tree id
        Assertions.assertTrue(id != null);

        if (id == ObjectId.zeroId()) {
          cache.objectIds[idx] = ObjectId.zeroId();
          cache.fileModes[idx] = null;
          return;
        }
        p = new CanonicalTreeParser(null, reader, id);
      } else {
        p = new CanonicalTreeParser(null, reader, tree);
      }
      // The parser is kept per index, so a later load of the same index reuses it instead of
      // reopening the tree.
      parsers[idx] = p;
    }

    cache.objectIds[idx] = ObjectId.zeroId();
    cache.fileModes[idx] = null;

    while (!p.eof()) {
      String path = p.getEntryPathString();
      int c = path.compareTo(paths[idx]);
      if (0 == c) {
        cache.objectIds[idx] = p.getEntryObjectId();
        cache.fileModes[idx] = p.getEntryFileMode();
        break;
      }
      p.next(1);
    }
  }
}
