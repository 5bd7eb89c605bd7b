/*
 * Builds the key the review provider uses for a pull request in its category, and gives access to
 * the pull requests read for a session.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The refs the review provider shows pull requests as, in the "Pull Requests" category (review-prs://<number>).
public final class PullRequestRefs {
    // the pull requests fetched into the repository, by their head commit
    @NotNull
    public static java.util.Map readPullRequestsByRef(@NotNull ClientSession session) throws ApiException3 {
        // Delegates to HostingPlugin; the result map is not typed here.
        return HostingPlugin.readPullRequestsByRef(session);
    }

    @NotNull
    public static RefKey of(@NotNull PullRequest pullRequest) {
        // The key keeps both number and title, but only the number identifies it.
        return new Key(pullRequest.getNumber(), pullRequest.getTitle());
    }

    private static final class Key implements RefKey {
        private final long number;
        private final String title;

        Key(long number, String title) {
            this.number = number;
            this.title = title;
        }

        @Override
        public String getName() {
            // For number 42 and title "Fix login", this gives "#42 Fix login".
            return "#" + number + " " + title;
        }

        @Override
        public String getLocation() {
            // The number is appended straight after the category node's location, with no
            // separator added here.
            return PullRequestProvider.pullRequestsNode.getLocation() + number;
        }

        @Override
        public boolean equals(Object o) {
            // The title is ignored, so keys for one pull request before and after a rename are
            // equal. hashCode uses the number as well, which keeps the two consistent.
            return o instanceof Key && ((Key) o).number == number;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(number);
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
