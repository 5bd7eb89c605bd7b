/*
 * EDT task that ResolveTask returns when its git work throws a GitCommandException; on the event
 * thread it reports the stored error through ErrorReporter2 with the given certificate store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ErrorReportAction implements EdtTask {
	final GitCommandException error;
	final ResolveTask owner;

	ErrorReportAction(ResolveTask owner, GitCommandException error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void runInEdt(@NotNull CertificateStore context) {
		if(context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			ErrorReporter2.report(error, false, context);
		}
	}
}
