/*
 * EDT step that ResolveTask returns on success. It wraps the resolved commit id and the anchor ref
 * into a RefSelection in SET mode and applies it to the log tab's browser, reached through
 * ResolveTask.owner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SetValueAction implements EdtTask {
	final GitObjectId value;
	final RefKey source;
	final ResolveTask owner;

	SetValueAction(ResolveTask owner, GitObjectId value, RefKey source) {
		this.owner = owner;
		this.value = value;
		this.source = source;
	}

	@Override
	public void runInEdt(@NotNull CertificateStore context) {
		if(context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// source is null when ResolveTask had no anchor ref.
			RefSelection selection = new RefSelection(value, source, SelectionMode.SET);
			owner.owner.logBrowser.apply(selection);
		}
	}
}
