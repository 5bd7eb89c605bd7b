/*
 * Loads Mercurial patch queue state by running four commands in turn: qseries, qapplied, qqueue
 * --list and qqueue --active. ListReader reads the output of each into a list of lines.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PatchQueue {
    public static PatchQueue load(@NotNull Repository repo) throws ApiException3 {
        try {
            // keeps the IOException handler below legal
            if (false) {
                throw (IOException) null;
            }
            List<String> series = runQueueCommand(new MercurialRunner("qseries", repo));
            List<String> applied = runQueueCommand(new MercurialRunner("qapplied", repo));
            MercurialRunner queueRunner = new MercurialRunner("qqueue", repo);
            queueRunner.addArg("--list");
            queueRunner.addArg("--quiet");
            List<String> queue = runQueueCommand(queueRunner);
            MercurialRunner activeRunner = new MercurialRunner("qqueue", repo);
            activeRunner.addArg("--active");
            activeRunner.addArg("--quiet");
            List<String> activeList = runQueueCommand(activeRunner);
            // The active value is kept only when qqueue --active prints exactly one line; zero or
            // several lines give null.
            return new PatchQueue(series, applied, queue, activeList.size() == 1 ? activeList.get(0) : null);
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    private final List<String> series;
    private final List<String> applied;
    private final List<String> queue;
    /**
     * Holds the single line printed by qqueue --active, or null.
     */
    private final String activePatch;

    private PatchQueue(List<String> series, List<String> applied, List<String> queue, @Nullable String activePatch) {
        this.series = series;
        this.applied = applied;
        this.queue = queue;
        this.activePatch = activePatch;
    }

    @NotNull
    public List<String> getApplied() {
        // Returns a read-only view, while getQueue below returns the stored list itself.
        return Collections.unmodifiableList(applied);
    }

    @NotNull
    public List<String> getQueue() {
        return this.queue;
    }

    @Nullable
    public String getActive() {
        return this.activePatch;
    }

    @NotNull
    private static List<String> runQueueCommand(MercurialRunner runner) {
        return runner.executeForResult(new ListReader());
    }
}
