/*
 * Start-branch operation owned by a GitFlowStartAction that creates the new branch through the
 * repository's git-flow operations.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

class StartBranchTask extends StartBranchOperation {
    final GitFlowStartAction parent;

    StartBranchTask(GitFlowStartAction parent, String prefix, Set listeners, ValueHolder sync, String owner, String caption, String kind, String bodyText, Image image, TaskRunner taskRunner, CertificateStore certificateStore) {
        super(prefix, listeners, sync, owner, caption, kind, bodyText, image, taskRunner, certificateStore);
        this.parent = parent;
    }

    @Override
    protected void performOperation(@NotNull GitFlowRepository source, @NotNull ToolListenerArg progress, @NotNull FetchMode callback) throws ApiException3 {
        // The full name is the prefix joined to the entered name, so prefix 'feature/' and name
        // 'login' give 'feature/login'.
        source.getOperations().startBranch(this.prefix + this.branchName, progress, callback);
    }
}
