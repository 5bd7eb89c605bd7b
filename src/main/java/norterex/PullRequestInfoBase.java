/*
 * Renders a pull request entry in two forms. The first is a heading with the pull request's number
 * followed by body text from writeBody. The second is a detail view with the direction, repository
 * and branches, author, creation date, truncated title and markdown description. Links in the
 * description are resolved through the LinkResolver given at construction. A null repository
 * handle on the head ref marks the contents as inaccessible in both views.
 */
package norterex;

import com.miratra.sc.markdown.LinkResolver;
import com.miratra.sc.markdown.MarkdownRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PullRequestInfoBase implements PullRequestInfo, RefEntryWriter
{
  private final AbstractEntry pullRequest;
  private final LinkResolver renderer;

  protected PullRequestInfoBase(@NotNull AbstractEntry pullRequest, @NotNull LinkResolver renderer) {
    this.pullRequest = pullRequest;
    this.renderer = renderer;
  }

  @Override
  public void writeEntry(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector) {
    final StringBuilder builder = new StringBuilder();

    // For example, number 42 with an accessible head gives "#42: ", and with a null head handle it
    // gives "#42 (inaccessible): ".
    builder.append("#");
    builder.append(pullRequest.getRequest().getNumber());

    if(pullRequest.getRequest().getHeadRef().getRepositoryHandle() == null)
      builder.append(" (inaccessible)");

    builder.append(": ");
    text.append(builder.toString(), Styles.infoStyle);

    // writeBody supplies the text that follows the heading.
    writeBody(text, rowCollector);
  }

  @Override
  public void writeDetails(@NotNull RichText text, @NotNull RowCollector collector) {
    final boolean isIncoming = pullRequest.isIncoming();
    final PullRequestData pr = pullRequest.getRequest();
    final PullRequestEndpoint head = pr.getHeadRef();
    final PullRequestEndpoint base = pr.getBaseRef();
    // Incoming requests name the head's repository and outgoing ones name the base's; both forms
    // name the head and base branches.
    if(isIncoming) {
      text.appendBold("Incoming");
      text.append(" from repository ");
      text.appendBold(head.getRepository().getName());
      text.append(" branch ");
      text.appendBold(head.getBranch().getShortName());
      text.append(" to branch ");
      text.appendBold(base.getBranch().getShortName());
    }
    else {
      text.appendBold("Outgoing");
      text.append(" from branch ");
      text.appendBold(head.getBranch().getShortName());
      text.append(" to repository ");
      text.appendBold(base.getRepository().getName());
      text.append(" branch ");
      text.appendBold(base.getBranch().getShortName());
    }
    text.newLines(2);
    TextLabels.write("Author", text);
    text.append(pr.getAuthorName());
    text.newLines(1);
    TextLabels.write("Date", text);
    // The creation date follows the date format of the collector's formatter.
    text.append(collector.getFormatter().getDateFormat().format(pr.getCreatedDate()));
    text.newLines(2);
    text.appendBold(TextUtils.truncate(pr.getTitle(), 100, 120));
    String description = pullRequest.getRequest().getDescription();
    // A null or empty description adds nothing, not even the two blank lines.
    if(description != null && description.length() > 0) {
      text.newLines(2);
      MarkdownRenderer.render(pullRequest.getRequest().getDescription(), text, renderer);
    }
    if(pullRequest.getRequest().getHeadRef().getRepositoryHandle() == null) {
      text.newLines(2);
      text.append("Contents of this pull request are inaccessible, probably due to permission problems.");
    }
  }

  @Override
  public void writeEntryDetails(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector) {
    // Entry details ignore the ref context and show the same text as writeDetails.
    this.writeDetails(text, rowCollector);
  }

  @Override
  @Nullable
  public String getTitle() {
    return this.pullRequest.getRequest().getTitle();
  }

  @Override
  @NotNull
  public AbstractEntry getPullRequest() {
    return this.pullRequest;
  }
}
