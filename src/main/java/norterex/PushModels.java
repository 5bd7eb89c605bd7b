package norterex;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Takes what the push dialog was confirmed with over into a push model.
final class PushModels {
    // the branches of the dialog's ref spec ("local:remote") become the model's local and remote branch
    static void apply(@NotNull PushDialogResult result, @NotNull PushModel model) {
        RefSpec spec = new RefSpec(result.getOptions().getRefSpec());
        if (spec.getSource() != null) {
            model.setLocalBranch(spec.getSource());
        }
        if (spec.getDestination() != null) {
            model.setRemoteBranch(spec.getDestination());
        }
    }
}
