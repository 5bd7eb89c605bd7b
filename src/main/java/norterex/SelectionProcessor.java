/*
 * Target action enabled for a working-tree selection for which the base class finds a target.
 * Handling a selection wraps the root's file and the diff's repository into a tool item. It then
 * submits a DelegatingTask carrying that item and the EDT executor to the command target. The task
 * calls back into processor, which is why that field is package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SelectionProcessor extends TargetAction {
	private final CommandTarget source;
	private final EdtExecutor callback;
	final ToolRunner processor;

	public SelectionProcessor(LogModel selection, CommandTarget source, ToolRunner processor, @NotNull EdtExecutor callback) {
		super(selection, true);
		if(callback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else {
			this.source = source;
			this.processor = processor;
			this.callback = callback;
			this.initialize();
		}
	}

	protected boolean acceptsSelection(@NotNull LogModel selection) {
		if(selection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Short-circuit order: findTarget is consulted only for working trees.
			return selection.isWorkingTree() && this.findTarget(selection) != null;
		}
	}

	@Override
	protected void handle(TreeDiff tree, LogModel selection) {
		ToolItem item = FileToolItem.create(selection.getRoot(true).getFile(), tree.getRepository());
		// The runner is not called here; DelegatingTask.doRun invokes it when the submitted task
		// runs.
		this.source.submit(new DelegatingTask(this, this.callback, item));
	}

	@Override
	protected boolean matches(@NotNull ActionModel selection) {
		if(selection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return this.acceptsSelection((LogModel)selection);
		}
	}
}
