package norterex;

import org.jetbrains.annotations.NotNull;

// Where a pull request action runs its operation and reports to.
public interface ContextHolder {
    @NotNull
    CertificateStore getStore();

    @NotNull
    OperationService.Executor getRunner();
}
