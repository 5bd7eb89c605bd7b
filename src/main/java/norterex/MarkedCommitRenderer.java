/*
 * Renders the commit rows of the outgoing panel's graph and remembers which commits' labels were
 * cut off. paintCommit draws the labels within the row width and marks a commit whose labels need
 * more than that width, while computeSize empties the marks before measuring. drawCommit and its
 * node and row overloads then add label text only for a selected row or a marked commit.
 * appendCommit writes a commit's labels as plain text. The model and label data come from the
 * panel's view.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class MarkedCommitRenderer extends GraphRowRenderer {
   // commits whose labels did not fit into their cell during the last paint
   @NotNull
   private final Set<Commit> markedCommits = new HashSet();
   final LabelResolver rowLayout;
   final OutgoingPanel owner;

   MarkedCommitRenderer(OutgoingPanel owner, RendererOptions options, CommentProvider2 commentProvider, ColumnInfo columnInfo, LabelResolver rowLayout) {
      super(options, commentProvider, columnInfo);
      this.owner = owner;
      this.rowLayout = rowLayout;
   }

   @Override
   @NotNull
   protected LabelSize computeSize(@NotNull RowList rows, int index, boolean flag, org.eclipse.swt.graphics.GC gc, Display display, Event event) {
      if(rows == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Marks from a previous pass are dropped, so a commit that now fits is no longer treated
         // as cut off.
         this.markedCommits.clear();
         LabelSize size = super.computeSize(rows, index, flag, gc, display, event);
         if(size == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return size;
         }
      }
   }

   protected void paintCommit(Commit commit, @NotNull RowList rows, int row, int x, int y, int width, int height, org.eclipse.swt.graphics.GC gc, Color foreground, Color background, Display display, PaintContext paintContext, PaintOptions paintOptions, Event event) {
      if(rows == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         gc.setForeground(foreground);
         // The value returned by drawLabels is compared with the cell width; for example, a result
         // of 180 in a 150-pixel cell marks the commit, while 150 or less does not.
         if(this.rowLayout.drawLabels(commit, x, y, width, true, event) > width) {
            this.markedCommits.add(commit);
         }

      }
   }

   @Override
   @NotNull
   public CommitModel getModel() {
      // Read from the panel's view on each call, so the renderer always follows the view's current
      // model.
      CommitModel model = this.owner.view.commitModel;
      if(model == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
      } else {
         return model;
      }
   }

   protected void drawCommit(@NotNull Commit commit, int row, @NotNull RichText text) {
      if(commit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(text == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         // A selected row gets its full row labels whether or not it is marked; an unselected row
         // gets labels only if it was marked in the last paint, and otherwise nothing is appended.
         if(this.isRowSelected(commit, row)) {
            this.owner.view.appendRowLabels(commit, row, text);
         } else if(this.markedCommits.contains(commit)) {
            this.owner.view.appendLabels(commit, false, text);
         }

      }
   }

   public void appendCommit(Commit commit, StringBuilder builder) {
      RichText textBuilder = new RichText();
      // Labels are built as rich text and only their plain text is kept, so styling is dropped.
      this.owner.view.appendLabels(commit, false, textBuilder);
      builder.append(textBuilder.getText());
   }

   @Override
   protected void drawNode(@NotNull CommitNode node, int row, @NotNull RichText text) {
      if(node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(text == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         // Every node here is expected to be a Commit; any other node type throws
         // ClassCastException.
         this.drawCommit((Commit)node, row, text);
      }
   }

   @Override
   protected void paintNode(CommitNode node, @NotNull RowList rows, int row, int x, int y, int width, int height, org.eclipse.swt.graphics.GC gc, Color foreground, Color background, Display display, PaintContext paintContext, PaintOptions paintOptions, Event event) {
      if(rows == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         this.paintCommit((Commit)node, rows, row, x, y, width, height, gc, foreground, background, display, paintContext, paintOptions, event);
      }
   }

   @Override
   public void appendRow(GraphRow row, StringBuilder builder) {
      // Rows share the Commit cast, so copying a row yields the same label text as appendCommit.
      this.appendCommit((Commit)row, builder);
   }

   @Override
   protected void drawRow(@NotNull GraphRow row, int index, @NotNull RichText text) {
      if(row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(text == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.drawCommit((Commit)row, index, text);
      }
   }
}
