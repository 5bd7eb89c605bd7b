/*
 * Holds a set of SelectionEntry objects together with a SelectionMode. It can project the entries
 * into their refs or their commit keys. A separate mutable set records which keys have been marked
 * selected, and isAllSelected checks every entry's key against that set.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefSelection {

  private final Set entries;
  private final SelectionMode mode;
  private final Set selectedRefs;

  public RefSelection(@NotNull GitObjectId commit, @Nullable RefKey ref, @NotNull SelectionMode mode) {
    this(Collections.singleton(new SelectionEntry(commit, ref)), mode);
  }

  /**
   * The given set is stored as is, not copied, so later changes to it show through getEntries,
   * getRefs and getKeys.
   */
  public RefSelection(@NotNull Set entries, @NotNull SelectionMode mode) {
    this.selectedRefs = new HashSet();
    this.entries = entries;
    this.mode = mode;
  }

  @NotNull
  public Set getEntries() {
    return this.entries;
  }

  @NotNull
  public Set getRefs() {
    // Refs may be null, as the single-entry constructor allows, so the result can hold null, and
    // duplicate refs collapse into one element.
    HashSet result = new HashSet();
    Iterator iterator = this.entries.iterator();

    while(iterator.hasNext()) {
      SelectionEntry entry = (SelectionEntry)iterator.next();
      result.add(entry.ref);
    }

    return result;
  }

  @NotNull
  public Set getKeys() {
    HashSet result = new HashSet();
    Iterator iterator = this.entries.iterator();

    while(iterator.hasNext()) {
      SelectionEntry entry = (SelectionEntry)iterator.next();
      result.add(entry.key);
    }

    return result;
  }

  @NotNull
  public SelectionMode getMode() {
    return this.mode;
  }

  /**
   * Returns true as soon as the iterator runs out and false at the first key not yet marked. An
   * empty selection therefore counts as fully selected; with keys A and B where only A is marked,
   * the loop stops at B and returns false.
   */
  public boolean isAllSelected() {
    Iterator iterator = this.entries.iterator();

    SelectionEntry entry;
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      entry = (SelectionEntry)iterator.next();
    } while(this.selectedRefs.contains(entry.key));

    return false;
  }

  /**
   * Keys accumulate and are never removed, and marking a key that no entry uses does not affect
   * isAllSelected.
   */
  public void markSelected(GitObjectId key) {
    this.selectedRefs.add(key);
  }
}
