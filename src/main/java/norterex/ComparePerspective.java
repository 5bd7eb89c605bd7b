/*
 * Builds the action set of the compare view. The constructor registers, each under a fixed key, a
 * perspective switcher, a context menu, window actions, edit, take and transfer actions, merge,
 * settings and find actions, and diff navigation, most of them bound to the parent CompareView.
 * createControl then lays out a toolbar from some of those keys, and setInput forwards a new
 * FileActions model to ComparePerspectiveActions together with the action context. The
 * ActionFactory is static, so all instances share it.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class ComparePerspective extends ActionSink {
	/**
	 * Shared by every ComparePerspective and passed both to the superclass and to the perspective
	 * switcher.
	 */
	private static final ActionFactory sharedFactory = new ActionFactory();
	private final CompareContextMenu contextMenu;
	private final ComparePerspectiveActions actions;

	public ComparePerspective(
			@NotNull final CompareView parent,
			@NotNull CertificateStore selectionModel,
			@NotNull SettingsProvider mainSettings,
			@NotNull FileOpener fileOpen,
			@NotNull FileActions fileModification,
			@NotNull ComparePerspectiveActions actions,
			@NotNull ActionDecorator keyMapping,
			@NotNull DialogOwner dialogOpener,
			@NotNull TaskRunner taskRunner
	) {
		// The superclass gets the name from actions, the shared factory and the key mapping. Each
		// check below throws IllegalArgumentException carrying the argument's index, from 0 for
		// parent to 8 for taskRunner.
		super(actions.getName(), sharedFactory, keyMapping);
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (selectionModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (mainSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		if (fileOpen == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
		}
		if (fileModification == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
		}
		if (actions == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
		}
		if (keyMapping == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
		}
		if (dialogOpener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "7" }));
		}
		if (taskRunner == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "8" }));
		}
		this.actions = actions;

		// Kept in a field so that getContextMenu returns the same instance that is registered
		// under contextMenuKey below.
		this.contextMenu = new CompareContextMenu(parent, fileOpen, selectionModel);
		addAction(PerspectiveSwitcher.switcherKey, PerspectiveSwitcher.create(getWindow(), actions.getTitle(), actions.getName(), sharedFactory, taskRunner, selectionModel));
		addAction(ComparePerspectiveActions.contextMenuKey, this.contextMenu);

		addAction(ShellWindow.fileCloseKey, fileModification.getCloseAction());
		// The full-screen action is registered only when ShellWindow reports support; otherwise
		// fullScreenKey gets no action from this class.
		if (ShellWindow.fullScreenSupported) {
			addAction(ShellWindow.fullScreenKey, fileModification.getFullScreenAction());
		}
		addAction(ShellWindow.maximizeKey, fileModification.getMaximizeAction());
		addAction(ShellWindow.minimizeKey, fileModification.getMinimizeAction());

		addAction(EditActions.undo, new UndoAction(parent));
		addAction(EditActions.redo, new RedoAction(parent));
		addAction(EditActions.cut, new CutAction(parent));
		addAction(EditActions.copy, new CopyAction(parent));
		addAction(EditActions.paste, new PasteAction(parent));

		// The boolean is true for the takeLeft key and false for takeRight.
		addAction(DiffActions.takeLeft, new TakeChangesAction(parent, true));
		addAction(DiffActions.takeRight, new TakeChangesAction(parent, false));
		// The four transfer keys map one-to-one onto the four TransferMode values, all acting on
		// the same parent view.
		addAction(ComparePerspectiveActions.applyLeft, new TransferAction(TransferMode.APPLY_LEFT, parent));
		addAction(ComparePerspectiveActions.applyRight, new TransferAction(TransferMode.APPLY_RIGHT, parent));
		addAction(ComparePerspectiveActions.revertLeft, new TransferAction(TransferMode.REVERT_LEFT, parent));
		addAction(ComparePerspectiveActions.revertRight, new TransferAction(TransferMode.REVERT_RIGHT, parent));

		// These registrars write straight into this sink's action map and key bindings. The main
		// settings are cast to CompareSettings for the merge actions, so a settings object of
		// another type throws ClassCastException.
		DiffActions.registerMergeActions(parent, (CompareSettings) mainSettings.getSettings(), getActionMap(), getKeyBindings());
		SettingsActions.register(mainSettings, selectionModel, parent, getActionMap(), getKeyBindings());
		EditActions.register(parent, true, dialogOpener, selectionModel, getActionMap(), getKeyBindings());
		// Find is added after EditActions.register, so it is bound to this FindAction for the
		// parent view.
		addAction(EditActions.find, new FindAction(parent));

		addAction(DiffActions.gotoPreviousDiff, GotoDiffActions.createPrevious(parent));
		addAction(DiffActions.gotoNextDiff, GotoDiffActions.createNext(parent));
	}

	public Control createControl(Shell pane) {
		// The toolbar holds action keys in order: the context menu, the navigation keys from
		// DiffActions, then the two take-changes keys, with separators between the groups.
		// ToolbarHolder receives the keys together with this sink's action context.
		NavigationMenu toolbar = new NavigationMenu();
		toolbar.add(ComparePerspectiveActions.contextMenuKey);
		toolbar.addSeparator(false);

		DiffActions.addNavigationActions(toolbar);
		toolbar.addSeparator(false);

		toolbar.add(DiffActions.takeLeft);
		toolbar.add(DiffActions.takeRight);

		return ToolbarHolder.createControl(toolbar, getActionContext(), pane);
	}

	public CompareContextMenu getContextMenu() {
		return this.contextMenu;
	}

	public void setInput(FileActions model) {
		// Passes the current action context so that ComparePerspectiveActions can update for the
		// new model.
		this.actions.setInput(getActionContext(), model);
	}
}
