/*
 * Background verification step that passes one tool item and the certificate store to the owning
 * SelectionProcessor's runner. It returns whatever EDT task the runner produces.
 * SelectionProcessor.handle creates one per handled selection and submits it to its command
 * target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DelegatingTask extends VerificationTask {
	final ToolItem change;
	final SelectionProcessor owner;

	DelegatingTask(SelectionProcessor owner, EdtExecutor executor, ToolItem change) {
		super(executor);
		this.owner = owner;
		this.change = change;
	}

	@Override
	@Nullable
    protected EdtTask doRun(@NotNull ProgressListener listener, @NotNull CancellationToken token, @NotNull CertificateStore certificates) throws GitCommandException {
		if(listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(token == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if(certificates == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			// The listener and token are checked for null but are not passed to the runner.
			return this.owner.processor.run(this.change, certificates);
		}
	}
}
