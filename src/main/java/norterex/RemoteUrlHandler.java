/*
 * Decides whether a repository URL is accepted, then processes it, possibly failing validation.
 */
package norterex;

public interface RemoteUrlHandler {
    boolean canHandle(String repoUrl);

    void handle(String repoUrl) throws ValidationException;
}
