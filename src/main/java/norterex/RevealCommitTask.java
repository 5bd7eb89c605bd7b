/*
 * Background command that asks the revealer for a reveal task for one request, turns cancellation
 * into TaskCancelledException and reports API errors. It pads short runs so each one lasts at
 * least about 300 ms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevealCommitTask implements ToolCommand {

    final RevealRequest commit;
    final RevealCommitHandler owner;

    RevealCommitTask(final RevealCommitHandler owner, final RevealRequest commit) {
        this.owner = owner;
        this.commit = commit;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull final ProgressListener progress, @NotNull final CancellationToken monitor) throws TaskCancelledException {
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (monitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Clears the flag so the run starts uncancelled.
        monitor.setCancelled(false);
        final long time = System.currentTimeMillis();
        try {
            // makes the checked exceptions below catchable although the call does not declare them
            if (false) {
                throw (CancelledException) null;
            }
            this.owner.revealer.createRevealTask(this.commit, progress, monitor);
        }
        catch (CancelledException ex) {
            // Converted to the exception that ToolCommand.run declares.
            throw new TaskCancelledException();
        }
        catch (ApiException3 ex) {
            // Reported without rethrowing, so the run still continues to the timing step and
            // returns null.
            ErrorReporter2.report(ex, false, this.owner.certificateStore);
        }
        final long totalTime = System.currentTimeMillis() - time;
        // Example: 120 ms elapsed gives a sleep of 0.18 s; runs of 300 ms or longer skip the
        // sleep. The division converts milliseconds to the seconds Sleeper takes.
        if (totalTime < 300L) {
            Sleeper.sleepSeconds((300L - totalTime) / 1000.0);
        }
        return null;
    }
}
