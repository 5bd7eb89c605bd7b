/*
 * Turns a loaded list of issues into one commit-message string, shaped by the owning source's
 * template, and passes that string to the consumer.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class BugListConsumer implements IssueListListener {
    final MessageConsumer consumer;
    final JiraIssueMessageSource source;

    BugListConsumer(JiraIssueMessageSource source, MessageConsumer consumer) {
        this.source = source;
        this.consumer = consumer;
    }

    @Override
    public void onBugsLoaded(@NotNull List bugs) {
        if (bugs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            String message;
            if (this.source.bugTemplate == null) {
                message = IssueLoader.formatIssues(bugs);
            } else if (!this.source.bugTemplate.contains("%BUG")) {
                message = this.source.bugTemplate + "\n" + IssueLoader.formatIssues(bugs);
            } else {
                // one template line per issue with its placeholders filled in
                StringBuilder sb = new StringBuilder();
                Iterator iterator = bugs.iterator();

                while(iterator.hasNext()) {
                    Issue bugRef = (Issue)iterator.next();
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    // Example: the template '%BUGID%: %BUGSUMMARY%' with two issues yields two
                    // lines joined by a newline. The description is normalized before insertion,
                    // and an empty list yields an empty message.
                    sb.append(this.source.bugTemplate.replace("%BUGID%", bugRef.getId()).replace("%BUGSUMMARY%", bugRef.getSummary()).replace("%BUGDESCRIPTION%", StringUtil.normalize(bugRef.getDescription())));
                }

                message = sb.toString();
            }

            this.consumer.consume(message);
        }
    }
}
