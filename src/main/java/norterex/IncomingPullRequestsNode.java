/*
 * Marks a branch as the target of incoming pull requests by adding a labelled detail row and a
 * hint-coloured suffix to its text.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class IncomingPullRequestsNode extends BranchExtension
{
  private final String label;

  public IncomingPullRequestsNode(@NotNull String label) {
    this.label = label;
  }

  @Override
  public void addDetails(@NotNull List entries, @NotNull RowCollector rowCollector) {
    // The row pairs the constructor's label with a fixed description.
    entries.add(BaseRefEntry.createRow(this.label, "Incoming Pull Request(s)"));
  }

  @Override
  public void appendTo(@NotNull RichText text) {
    text.append(" (incoming pull requests)", new StyleKey(ColorBlend.HINT));
  }
}
