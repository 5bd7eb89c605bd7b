/*
 * Supplies commit-message text built from the issues a tracker query returns. create checks the
 * tracker settings and yields either a source wrapping an IssueLoader or a result carrying the
 * failure reason. fetchMessage asks the loader to load and hands the issues to a BugListConsumer,
 * which formats them with bugTemplate. cancelFetch stops the loader.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class JiraIssueMessageSource extends CommitMessageSource {
    private final IssueLoader messageProvider;

    /**
     * Package-visible so BugListConsumer can read it; null means no template.
     */
    final String bugTemplate;

    @NotNull
    public static BlockResult create(@Nullable IssueTrackerSettings results, @NotNull MessageEditor editor, @Nullable CommitRef commitRef, @Nullable String template, @NotNull CertificateStore store) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (commitRef == null) {
            BlockResult emptyResult = new BlockResult(null, null);
            if (emptyResult == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return emptyResult;
            }
        } else {
            // The first value is the usable settings and the second is the failure text.
            BlockResult resultSettings = IssueTrackerSettings.findFirstError(results);
            JiraSettings settings = (JiraSettings)resultSettings.getFirst();
            String failureCause = (String)resultSettings.getSecond();
            if (settings == null) {
                BlockResult failedResult = new BlockResult(null, failureCause);
                if (failedResult == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return failedResult;
                }
            } else {
                // The loader is bound to this server, query and commit reference.
                IssueLoader cache2 = IssueLoader.create(settings.getServer(), settings.getQuery(), commitRef, store);
                BlockResult sourceResult = new BlockResult(new JiraIssueMessageSource(cache2, editor, template), null);
                if (sourceResult == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return sourceResult;
                }
            }
        }
    }

    private JiraIssueMessageSource(@NotNull IssueLoader messageProvider, @NotNull MessageEditor editor, @Nullable String bugTemplate) {
        super(MenuLabels.label("JIRA"), editor);
        if (messageProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.messageProvider = messageProvider;
            this.bugTemplate = bugTemplate;
        }
    }

    @Override
    protected void fetchMessage(@NotNull MessageConsumer consumer) {
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The consumer receives a message only when the loader calls back with the issue list.
            this.messageProvider.load(new BugListConsumer(this, consumer));
        }
    }

    @Override
    protected void cancelFetch() {
        this.messageProvider.cancel();
    }
}
