/*
 * An EDT task that passes the verifier's Git file, flow flag and fallback file, along with the
 * stored RepoConfig, to the wizard's applyPaths. It then runs the verifier's onSuccess callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResultApplyTask implements EdtTask {
    final RepoConfig result;
    final GitVerifier applyOwner;

    ResultApplyTask(GitVerifier verifier, RepoConfig config) {
        applyOwner = verifier;
        result = config;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        applyOwner.wizard.applyPaths(applyOwner.gitFile, applyOwner.checkFlow, applyOwner.fallbackFile, result);
        applyOwner.onSuccess.run();
    }
}
