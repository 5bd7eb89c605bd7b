/*
 * Lets the user edit the squashed commit's message and, when author rewriting is on, pick the
 * commit whose authorship to use. The editor is prefilled with the commits' distinct texts, one
 * per line, and both controls report changes to the dialog's change listener. saveInput copies the
 * edited text and the chosen commit into fields, which SquashRunnable reads through getMessage and
 * getAuthor; until input is saved, both return null. Window bounds are restored under a fixed
 * settings key.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SquashCommitsDialog extends ValidatedMessageDialog {
   private LabeledCombo authorPicker;
   private final MessageEditor callback;
   private final List commits;
   /**
    * Decides in createDialogArea whether the author picker exists; without it, getAuthor stays
    * null.
    */
   private final boolean rewriteAuthor;
   private String message;
   private Commit author;
   final RowCollector context;

   public SquashCommitsDialog(@NotNull List commits, @NotNull MessageEditor callback, boolean rewriteAuthor, @NotNull RowCollector context, @NotNull TaskRunner settings, @NotNull CertificateStore store) {
      super(268437616, "Squash multiple commits", "The selected commits will be replaced by one squashed commit containing all changes of the individual commits.", null, store);
      if(commits == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
      } else if(settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
      } else if(store == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
      } else {
         this.callback = callback;
         this.commits = commits;
         this.rewriteAuthor = rewriteAuthor;
         this.context = context;
         this.setTitle("Squash Commits");
         this.getOkButton().setText("Squash Commits");
         this.restoreBounds("git.squashCommits", 630, 400, settings);
      }
   }

   @Override
   @NotNull
   protected Control createDialogArea(@NotNull Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Composite composite = SwtUtils.createComposite(parent);
         Control editorControl = this.callback.createControl(this.getRegistrar(), composite);
         if(this.rewriteAuthor) {
            this.authorPicker = new CommitLabelProvider(this, "Authorship", composite);
            // Items are the chain commits in selection order, so index 0 is the first commit of
            // the chain.
            this.authorPicker.setItems(this.commits);
            this.authorPicker.select(0);  // the oldest commit's, as git's squash keeps it (none chosen: the committer's)
         }

         // Each commit contributes the value of its ref name result, and equal texts appear once.
         String joinedMessage = SquashAction.joinMessages(this.commits, commit -> ((Commit)commit).getRefName().getValue());
         this.callback.setText(joinedMessage);
         // Edits in either control reach the same change listener.
         this.callback.addChangeListener(this.changeListener);
         if(this.authorPicker != null) {
            this.authorPicker.addChangeListener(this.changeListener);
         }

         GridLayoutBuilder layout = GridLayoutBuilder.create(composite);
         layout.fillHorizontally();
         layout.grabHorizontally();
         layout.fillVertically();
         layout.grabVertically();
         layout.add(editorControl, 0, 0, 1, 3);
         if(this.authorPicker != null) {
            // The picker does not grow vertically and sits at the top of its cell, while the
            // editor keeps the grab and fill set above.
            layout.noGrabVertically();
            layout.alignTop();
            layout.add(this.authorPicker.getControl(), 2, 0);
         }

         if(composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return composite;
         }
      }
   }

   @Override
   protected void saveInput() {
      // Captured here so getMessage and getAuthor later return plain values without reading the
      // widgets.
      this.message = this.callback.getText();
      // With no picker there is no author override, and author stays null.
      this.author = this.authorPicker != null?(Commit)this.authorPicker.getSelected():null;
      super.saveInput();
   }

   @Nullable
   public String getMessage() {
      return this.message;
   }

   @Nullable
   public Commit getAuthor() {
      return this.author;
   }
}
