/*
 * Combo box of commits for the squash dialog's author choice, showing each commit as its formatted
 * commit date, a dash and its short message.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class CommitLabelProvider extends LabeledCombo {
   final SquashCommitsDialog dialog;

   CommitLabelProvider(SquashCommitsDialog dialog, String label, Composite parent) {
      super(label, parent);
      this.dialog = dialog;
   }

   @NotNull
   protected String formatCommit(@NotNull Commit commit) {
      if(commit == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The date format is taken from the dialog's context on every call; a short message of
         // Fix typo gives "<formatted date> - Fix typo".
         String label = this.dialog.context.getFormats().getDateFormat().format(commit.getCommitDate()) + " - " + commit.getShortMessage();
         if(label == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return label;
         }
      }
   }

   @Override
   @NotNull
   protected String getLabel(@NotNull Object item) {
      if(item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Items are the dialog's commits, so each one is cast to Commit; any other item type
         // would throw ClassCastException.
         String label = this.formatCommit((Commit)item);
         if(label == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return label;
         }
      }
   }
}
