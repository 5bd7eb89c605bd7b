/*
 * Menu action that reads the node's pull request when run and shows it in a message dialog owned
 * by the queue's store; of the constructor's arguments only the node and the queue are kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Shows the details of a Bitbucket Server pull request: number, title, author, date, branches and description.
public final class PullRequestInfoAction extends MenuBuilder {
    private final PullRequestNode node;
    private final JobQueue queue;

    public PullRequestInfoAction(@NotNull PullRequestNode node, @NotNull ConnectionSettings settings, @NotNull JobQueue queue, @NotNull CommentFilter filter,
                                 @NotNull HostingServices context, @NotNull UiContext uiContext) {
        this.node = node;
        this.queue = queue;
        setTitle(MenuLabels.of("Pull Request Information"));
    }

    @Override
    protected void execute() {
        ChangeInfo request = node.getPullRequest();
        // The From and To lines use the head and base refs' repository full name and branch short
        // name; a null description adds nothing, otherwise it follows a blank line.
        String details = "Author: " + request.getAuthorName() + "\n"
                         + "Created: " + request.getCreatedDate() + "\n"
                         + "From: " + request.getHeadRef().getRepository().getFullName() + " " + request.getHeadRef().getBranch().getShortName() + "\n"
                         + "To: " + request.getBaseRef().getRepository().getFullName() + " " + request.getBaseRef().getBranch().getShortName()
                         + (request.getDescription() != null ? "\n\n" + request.getDescription() : "");
        Dialogs.showMessage("Pull Request #" + request.getNumber(), request.getTitle(), details, false, queue.getStore());
    }
}
