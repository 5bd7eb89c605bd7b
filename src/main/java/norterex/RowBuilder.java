/*
 * Turns each commit passed to process into a RevisionRow appended to the shared rows list. Details
 * and marker come from the commit's FileCommit entry when one exists. Parents are linked by id,
 * using a parent's mapped id when it has an entry, and refs from the tree multimap are applied
 * last.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class RowBuilder implements CommitProcessor {
  int counter;
  final Map rowsByKey;
  final Map labelsByKey;
  final PathChain context;
  final List rows;
  final MultiMap tree;
  final RemoteMapper pathBuilder;

  RowBuilder(Map rowsByKey, Map labelsByKey, PathChain context, List rows,
                     MultiMap tree, RemoteMapper pathBuilder) {
    this.rowsByKey = rowsByKey;
    this.labelsByKey = labelsByKey;
    this.context = context;
    this.rows = rows;
    this.tree = tree;
    this.pathBuilder = pathBuilder;
  }

  @Override
  public boolean process(@NotNull CommitWithParents commit) {
    GitObjectId key = commit.getId();
    FileCommit commitRow = (FileCommit)this.rowsByKey.get(key);
    RevisionRow row = GraphRows.createRow(key, this.labelsByKey, this.context);
    // Commits without an entry in rowsByKey still get a row, only without details or marker.
    if (commitRow != null) {
      row.add(RowDetail.of(commitRow.getDetails()));
      row.add(RowMarker.of(commitRow));
    }

    for (GitObjectId parentKey : commit.getParents()) {
      FileCommit parentRow = (FileCommit)this.rowsByKey.get(parentKey);
      RevisionRow parent = GraphRows.createRow(parentRow != null ? parentRow.getMappedId() : parentKey,
          this.labelsByKey, this.context);
      row.addParent(parent);
    }

    // counter starts at 0, so the first processed commit gets index 0, the second 1, in arrival
    // order.
    row.setIndex(this.counter++);
    this.rows.add(row);
    GraphRows.applyRefs(row, this.tree.get(key), this.pathBuilder);
    return true;
  }
}
