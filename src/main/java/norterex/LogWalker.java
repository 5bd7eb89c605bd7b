/*
 * Walks the history of a path from a given node by running the sglogpath extension and feeding
 * each node it prints to the callback through LogNodeParser; nothing is returned.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class LogWalker {
    public static void walkLog(
            @NotNull Repository repo,
            @NotNull RepoPath path,
            @NotNull GitObjectId starting,
            @NotNull NodeCallback callback) {
        MercurialRunner runner = new MercurialRunner("sglogpath", repo);
        runner.addExtension("sglogpath");
        runner.addArg(starting.getHash());
        runner.addArg(path.getPathString());
        runner.execute(new LogNodeParser(callback));
    }
}
