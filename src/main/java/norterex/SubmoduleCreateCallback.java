/*
 * Task returned by SubmoduleCreateAction.perform; it only calls the action's finish listener, and
 * uses the CertificateStore it receives for nothing beyond the null check.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SubmoduleCreateCallback implements EdtTask {
    final SubmoduleCreateAction operation;

    SubmoduleCreateCallback(SubmoduleCreateAction operation) {
        this.operation = operation;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore context) {
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.operation.finishListener.finish();
    }
}
