/*
 * Keeps one RootSettings per root directory and stores them as properties: a sorted "roots" list
 * plus one "root-" entry per root path. Every method is synchronized on the set, so reads, writes
 * and lookups do not interleave.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RootSettingsSet implements Storable {

  /**
   * Keyed by root File.
   */
  private final Map rootSettings = new HashMap();

  public synchronized Set getRoots() {
    // Returns a copy, so callers can iterate it without holding the lock and do not see later
    // additions.
    return Collections.unmodifiableSet(new HashSet(rootSettings.keySet()));
  }

  public synchronized RootSettings getRootSettings(final @NotNull File root) {
    RootSettings settings = (RootSettings) rootSettings.get(root);
    // Creates and stores default settings on first request, so merely asking for a root adds it to
    // the next write.
    if (settings == null) {
      settings = new RootSettings();
      rootSettings.put(root, settings);
    }
    return settings;
  }

  public synchronized void setRootSettings(File root, RootSettings settings) {
    // Does nothing when the root already has settings; existing entries are never replaced here.
    if (rootSettings.get(root) != null) {
      return;
    }
    rootSettings.put(root, settings);
  }

  @Override
  public synchronized void writeSettings(final @NotNull PropWriter writer) throws PropertyException {
    List roots = new ArrayList(rootSettings.keySet());
    // Sorting the Files by path makes the written order the same on every write.
    Collections.sort(roots);
    PropUtil.writeList(writer, "roots", roots);
    for (Object rootObj : roots) {
      File root = (File) rootObj;
      RootSettings settings = (RootSettings) rootSettings.get(root);
      writer.write("root-" + root.getPath(), settings);
    }
  }

  @Override
  public synchronized void readSettings(final @NotNull PropReader reader) throws PropertyException {
    for (Object rootObj : PropUtil.readList(reader, "roots")) {
      File root = (File) rootObj;
      // Passes any settings already held for the root to reader.read and stores whatever it
      // returns; roots missing from the list keep their current entries.
      RootSettings settings = (RootSettings) reader.read("root-" + root.getPath(), (Storable) rootSettings.get(root));
      rootSettings.put(root, settings);
    }
  }
}
