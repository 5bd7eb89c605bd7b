/*
 * Fetches commit details for a batch of revisions by running the sggetcommitinfo Mercurial
 * extension and returning a map of parsed commits. Both public entry points turn their inputs into
 * revision strings and pass them to runGetCommitInfo along with a key mapper. The mapper decides
 * whether the result is keyed by revision number or by node id. The keys come from the parsed
 * commits, not from the input strings.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CommitInfoFetcher {
    public static Map<Integer, CommitInfo> fetchCommitInfoFromNumbers(
            @NotNull Workspace workspace,
            @NotNull Collection<Integer> numbers,
            @NotNull File outputDir)
            throws ApiException3 {
        // Numbers become decimal strings, so [3, 17] is written to the file as "3\n17\n".
        List<String> revs = new ArrayList<>();
        for (Integer number : numbers) {
            revs.add(number.toString());
        }
        return runGetCommitInfo(workspace.getRepository(), revs, new RevisionNumberMapper(), outputDir);
    }

    public static Map<GitObjectId, CommitInfo> fetchCommitInfoFromIds(
            @NotNull Workspace workspace,
            @NotNull Collection<GitObjectId> ids)
            throws ApiException3 {
        List<String> rivs = new ArrayList<>();
        for (GitObjectId id : ids) {
            rivs.add(id.getHash());
        }

        // The temporary file goes into the workspace root here, while the numeric variant takes an
        // explicit output directory.
        return runGetCommitInfo(workspace.getRepository(), rivs, new RevisionIdMapper(), workspace.getRootDir());
    }

    private static Map runGetCommitInfo(
            @NotNull Repository repo,
            @NotNull Collection<String> revs,
            @NotNull KeyFunction keyFunction,
            @NotNull File tempDir)
            throws ApiException3 {

        MercurialRunner runner = new MercurialRunner("sggetcommitinfo", repo);
        runner.addExtension("sggetcommitinfo");

        try {
            File tempFile = EnvVarParser.createTempFile("getcommitinfo.", ".commits", tempDir);

            try {
                // The stream closes at the end of this block, so every line is on disk before the
                // command reads the file.
                try (PrintStream stream = new PrintStream(new FileOutputStream(tempFile))) {
                    for (String rev : revs) {
                        stream.print(rev);
                        stream.print("\n");
                    }
                }

                runner.addArg(tempFile.getAbsolutePath());
                return (Map) runner.executeForResult(new CommitMapParser(keyFunction));
            } finally {
                EnvVarParser.delete(tempFile);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
