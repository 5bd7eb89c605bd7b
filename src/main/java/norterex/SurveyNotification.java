/*
 * A notification that shows a survey's description followed by vote, later and close links. Vote
 * opens the survey and closes the notice with false at once; the survey's completion callback
 * closes it again with true. Skip closes with true, and any other action goes to the base class.
 * Closing it postpones the notice with postpone(1).
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SurveyNotification extends UpdateMessage {
    final Survey survey;
    final UpdateChecker checker;
    private final String voteLabel;
    private final String skipLabel;

    SurveyNotification(UpdateChecker checker, String id, String link, String title, NotificationSeverity severity, NotificationButtons handler, boolean closable, ResourceProvider server, Survey survey) {
        super(id, link, title, severity, handler, closable, server);
        // The action ids are made once and compared with equals in handleAction. They must exist
        // before buildContent appends the vote link.
        this.voteLabel = this.createActionId("vote");
        this.skipLabel = this.createActionId("skip");
        this.checker = checker;
        this.survey = survey;
    }

    @Override
    public void buildContent(@NotNull RichText richText) {
        richText.append(this.survey.getDescription());
        richText.appendLineBreaks(2);
        this.appendLink(this.survey.getLinkText(), this.voteLabel, richText);
        this.appendSeparator(richText);
        this.appendLaterLink(richText);
        this.appendSeparator(richText);
        this.appendCloseLink(richText);
    }

    @Override
    public void handleAction(@NotNull String action) {
        if (action.equals(this.voteLabel)) {
            Surveys.open(this.survey, this.checker.environment, () -> {
                this.close(true);
            }, Resolver.getUiContext());
            this.close(false);
        } else if (action.equals(this.skipLabel)) {
            this.close(true);
        } else {
            super.handleAction(action);
        }

    }

    @Override
    protected void onClose() {
        this.postpone(1);
    }
}
