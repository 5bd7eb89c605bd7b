/*
 * Commit action for a log selection. It is enabled only when the selection is a working tree, and
 * available when the model's ref state is enabled. Performing it hands the working-tree root, plus
 * a change found in the ref state if there is one, to a CommitDelegate. The delegate is built once
 * in the constructor, with CommitOperations wrapping the binder, dispatcher, settings and
 * listener, and initialize runs only after it is assigned. The Object and ActionModel overrides
 * check for null and cast to LogModel, so any other type raises ClassCastException.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class CommitActionHandler extends BaseSelectionAction {
	private final CommitDelegate delegate;

	public CommitActionHandler(Panel panel, Provider provider, StashOptionsProvider options, @NotNull LogModel model, @NotNull ActionBinder actionBinder, @NotNull ProcessSettings processSettings, @NotNull Dispatcher dispatcher, @NotNull Notifier notifier, @NotNull Presenter presenter, Listener listener) {
		super(model);
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if(actionBinder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else if(processSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		} else if(dispatcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		} else if(notifier == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		} else if(presenter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		} else {
			// Only the annotated parameters are tested above; panel, provider, options and
			// listener are passed on as given.
			this.delegate = new CommitDelegate(panel, provider, new CommitOperations(actionBinder, dispatcher, processSettings, listener), options, actionBinder, notifier, presenter);
			this.initialize();
		}
	}

	@Override
	protected boolean matches(@NotNull ActionModel item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Enablement reduces to canPerform, so only the working-tree flag matters here.
			return this.canPerform((LogModel)item);
		}
	}

	protected boolean canPerform(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return model.isWorkingTree();
		}
	}

	protected void perform(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Whether this lookup returns a change decides which delegate overload runs below.
			TargetItem change = model.getRefState().find(null, true, true);
			ConnectionSettings tree = model.getRoot(true);
			// With a change, the delegate gets the root and a one-element list holding that
			// change; without one, it gets only the root, in a one-element set.
			if(change != null) {
				this.delegate.run(tree, Collections.singletonList(change));
			} else {
				this.delegate.run(Collections.singleton(tree));
			}

		}
	}

	protected boolean isAvailable(@NotNull LogModel model) {
		if(model == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Availability depends on the ref state alone; the working-tree test lives separately
			// in canPerform.
			return model.getRefState().isEnabled();
		}
	}

	@Override
	protected boolean isAvailable(@NotNull Object item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return this.isAvailable((LogModel)item);
		}
	}

	@Override
	protected void perform(@NotNull Object item) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.perform((LogModel)item);
		}
	}
}
