/*
 * Gives access to a commit snapshot together with a readiness flag.
 */
package norterex;

public interface CommitSource {

    CommitSnapshot getCommitSource();

    boolean isReady();
}
