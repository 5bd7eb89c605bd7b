/*
 * Asks the sggetkind Mercurial extension whether a path at a given node is a file or a directory,
 * passing the node hash and the path as arguments.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FileKindLoader {
    public static FileKind getFileKind(
            @NotNull Repository repo,
            @NotNull GitObjectId node,
            @NotNull RepoPath path) {

        MercurialRunner runner = new MercurialRunner("sggetkind", repo);
        runner.addExtension("sggetkind");
        runner.addArg(node.getHash());
        runner.addArg(path.getPath());
        return runner.executeForResult(new FileKindParser());
    }
}
