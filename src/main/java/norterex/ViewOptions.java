/*
 * Holds the view's show/hide flags, a style number and a list of extra filters. copyFrom and
 * copyTo transfer the flags and style between instances, and save and load persist them as
 * properties. The style has two named values, 1 and 2; any other number counts as default.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ViewOptions implements Storable {
  /**
   * Defaults: recursive, fromSubmodules, visible and unversionedFiles start true, the other flags
   * false, and style 0.
   */
  private boolean recursive = true;
  private boolean fromSubmodules = true;
  private boolean ignoredFiles;
  private boolean renameSources;
  private boolean skipped;
  private boolean visible = true;
  private boolean unchangedFiles;
  private boolean unchangedAssumed;
  private boolean unversionedFiles = true;
  /**
   * 1 shows only the index and 2 only the working tree; any other value is treated as the default
   * style.
   */
  private int style = 0;
  /**
   * Changed only by load; there is no setter.
   */
  private boolean countUnversionedAsModified;
  /**
   * Not copied by copyFrom or copyTo and not saved; an entry lasts only while it is registered on
   * this instance.
   */
  private final List<Filter> filters = new ArrayList<>();

  public boolean getRecursive() {
    return recursive;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public boolean getFromSubmodules() {
    return fromSubmodules;
  }

  public void setFromSubmodules(boolean fromSubmodules) {
    this.fromSubmodules = fromSubmodules;
  }

  public boolean getIgnoredFiles() {
    return ignoredFiles;
  }

  public void setIgnoredFiles(boolean ignoredFiles) {
    this.ignoredFiles = ignoredFiles;
  }

  public boolean getRenameSources() {
    return renameSources;
  }

  public void setRenameSources(boolean renameSources) {
    this.renameSources = renameSources;
  }

  public boolean getSkipped() {
    return skipped;
  }

  public void setSkipped(boolean skipped) {
    this.skipped = skipped;
  }

  public boolean getVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean getUnversionedFiles() {
    return unversionedFiles;
  }

  public void setUnversionedFiles(boolean unversionedFiles) {
    this.unversionedFiles = unversionedFiles;
  }

  public boolean getUnchangedFiles() {
    return unchangedFiles;
  }

  public void setUnchangedFiles(boolean unchangedFiles) {
    this.unchangedFiles = unchangedFiles;
  }

  public boolean getUnchangedAssumed() {
    return unchangedAssumed;
  }

  public void setUnchangedAssumed(boolean unchangedAssumed) {
    this.unchangedAssumed = unchangedAssumed;
  }

  /**
   * Filters and countUnversionedAsModified of this instance stay as they were.
   */
  public void copyFrom(@NotNull ViewOptions copyin) {
    recursive = copyin.recursive;
    fromSubmodules = copyin.fromSubmodules;
    ignoredFiles = copyin.ignoredFiles;
    renameSources = copyin.renameSources;
    skipped = copyin.skipped;
    visible = copyin.visible;
    unversionedFiles = copyin.unversionedFiles;
    unchangedFiles = copyin.unchangedFiles;
    unchangedAssumed = copyin.unchangedAssumed;
    style = copyin.style;
  }

  /**
   * The target's filters and countUnversionedAsModified are left unchanged.
   */
  public void copyTo(@NotNull ViewOptions copyout) {
    copyout.recursive = recursive;
    copyout.fromSubmodules = fromSubmodules;
    copyout.ignoredFiles = ignoredFiles;
    copyout.renameSources = renameSources;
    copyout.skipped = skipped;
    copyout.visible = visible;
    copyout.unversionedFiles = unversionedFiles;
    copyout.unchangedFiles = unchangedFiles;
    copyout.unchangedAssumed = unchangedAssumed;
    copyout.style = style;
  }

  public int getStyle() {
    return style;
  }

  public boolean isDefaultStyle() {
    // For example a style of 3 read by load counts as default, while isStyleOne and isStyleTwo are
    // both false.
    return style != 1 && style != 2;
  }

  public boolean isStyleOne() {
    return style == 1;
  }

  public boolean isStyleTwo() {
    return style == 2;
  }

  public void resetStyle() {
    style = 0;
  }

  public void setStyleOne() {
    style = 1;
  }

  public void setStyleTwo() {
    style = 2;
  }

  // style 1 shows only the index, style 2 only the working tree
  public boolean isIndexOnly() {
    // Same test as isStyleOne.
    return style == 1;
  }

  public boolean isHideStaged() {
    return style == 2;
  }

  // files with staged (index) changes and without working tree changes (Show Staged Files)
  public boolean isShowStaged() {
    // Backed by the visible field, which save writes under the key viewStaged.
    return visible;
  }

  public boolean isShowUnchanged() {
    return unchangedFiles;
  }

  // ignored and skipped files: shown when one of the two kinds is
  public boolean isShowSpecialUnchanged() {
    // For example ignoredFiles false with skipped true gives true.
    return ignoredFiles || skipped;
  }

  public boolean isShowUnversioned() {
    return unversionedFiles;
  }

  public boolean isShowIgnored() {
    return ignoredFiles;
  }

  public boolean isShowNested() {
    // Reads fromSubmodules.
    return fromSubmodules;
  }

  public boolean isShowSkipped() {
    return skipped;
  }

  public boolean isShowAllRoots() {
    // Reads the recursive flag.
    return recursive;
  }

  public boolean isCountUnversionedAsModified() {
    return countUnversionedAsModified;
  }

  // additional filters (e.g. the layout's filter) applied while they are registered
  public void add(@NotNull Filter filter) {
    filters.add(filter);
  }

  public void remove(@NotNull Filter filter) {
    // List.remove drops only the first equal entry, so a filter added twice stays registered once.
    filters.remove(filter);
  }

  public void save(@NotNull PropWriter eventClass) {
    // One property per setting under fixed keys; renaming a key leaves values saved under the old
    // name unread.
    eventClass.writeBoolean("viewRecursive", recursive);
    eventClass.writeBoolean("viewFromSubmodules", fromSubmodules);
    eventClass.writeBoolean("viewIgnoredFiles", ignoredFiles);
    eventClass.writeBoolean("viewRenameSources", renameSources);
    eventClass.writeBoolean("viewSkipped", skipped);
    eventClass.writeBoolean("viewStaged", visible);
    eventClass.writeBoolean("viewUnversionedFiles", unversionedFiles);
    eventClass.writeBoolean("viewUnchangedFiles", unchangedFiles);
    eventClass.writeBoolean("viewUnchangedAssumed", unchangedAssumed);
    eventClass.writeInt("style", style);
    eventClass.writeBoolean("viewCountUnversionedAsModified", countUnversionedAsModified);
  }

  public void load(@NotNull PropReader eventClass) throws PropertyException {
    // Each read passes the current value as its default, so a missing key keeps what the object
    // already holds. If a PropertyException is thrown, the fields read before it keep their new
    // values.
    recursive = eventClass.readBoolean("viewRecursive", recursive);
    fromSubmodules = eventClass.readBoolean("viewFromSubmodules", fromSubmodules);
    ignoredFiles = eventClass.readBoolean("viewIgnoredFiles", ignoredFiles);
    renameSources = eventClass.readBoolean("viewRenameSources", renameSources);
    skipped = eventClass.readBoolean("viewSkipped", skipped);
    visible = eventClass.readBoolean("viewStaged", visible);
    unversionedFiles = eventClass.readBoolean("viewUnversionedFiles", unversionedFiles);
    unchangedFiles = eventClass.readBoolean("viewUnchangedFiles", unchangedFiles);
    unchangedAssumed = eventClass.readBoolean("viewUnchangedAssumed", unchangedAssumed);
    // Any int is accepted here; values other than 1 and 2 act as the default style.
    style = eventClass.readInt("style", style);
    countUnversionedAsModified = eventClass.readBoolean("viewCountUnversionedAsModified", countUnversionedAsModified);
  }
}
