/*
 * Runs MergeChecks first and stops when it returns true. Otherwise MergeDispatcher merges on a
 * background thread, and the result is handled back on the UI thread through Resolver.asyncExec.
 */
package norterex;

import org.eclipse.jgit.api.MergeResult;
import org.jetbrains.annotations.NotNull;

// Merges the ref selected in the log into HEAD after the merge checks, then tells the sink.
public final class MergeRunner {

    public static void run(@NotNull RefState state, @NotNull CommandContext context, @NotNull StashOptionsProvider stashOptions,
                           @NotNull MergeSettings settings, @NotNull MergeSink sink) {
        if (MergeChecks.check(null, MergeTexts.getMergeLabel(), true, true, settings, context)) {
            return;
        }
        MergeDispatcher.start("Merge", null, settings.getCertificateStore(), () -> {
            MergeResult result = MergeDispatcher.merge(context.getRepository(), state, settings);
            // An unsuccessful status only adds a warning; the sink is still told, so views refresh
            // after a conflict too.
            Resolver.asyncExec(() -> {
                if (!result.getMergeStatus().isSuccessful()) {
                    Dialogs.showWarning("Merge", "Merge: " + result.getMergeStatus() + GitSelectionAction.mergeProblems(result), null, false, settings.getCertificateStore());
                }
                sink.mergeFinished(state);
            });
        });
    }
}
