/*
 * Menu action that lets the user edit the author of one selected commit. Enablement and execution
 * both go through commitOf, so the action is enabled only when exactly one commit is selected.
 * When run, it fills an EditAuthorDialog with the commit's current author name and email. It then
 * opens the dialog with an EditAuthorTask that is bound to this action, the dialog and the commit
 * row.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditAuthorAction extends MessageEditorBase {
	final ActionHost context;
	final AuthorSource authorSource;
	private final TaskRunner fileSystem;
	final StashOptionsProvider console;
	final CertificateStore progress;

	public EditAuthorAction(@NotNull CommitSelectionModel model, @NotNull ActionHost context, @NotNull AuthorSource authorSource, @NotNull TaskRunner fileSystem, @NotNull StashOptionsProvider console, @NotNull CertificateStore progress) {
		super("Edit Author", model, context, authorSource);

		this.context = context;
		this.authorSource = authorSource;
		this.fileSystem = fileSystem;
		this.console = console;
		this.progress = progress;

		setActionId(Actions.editCommitAuthor);
		setText(MenuLabels.of("Edit Author"));
		setDescription("Edit the author of the selected outgoing commit.");
	}

	@Override
	protected boolean isEnabled(@NotNull CommitSelection selectionModel) {
		return commitOf(selectionModel) != null;
	}

	@Override
	protected void perform(@NotNull CommitSelection selectionModel) {
		CommitRow commitRow = commitOf(selectionModel);
		// Guards against a selection that does not hold exactly one commit at the moment the
		// action runs.
		if (commitRow == null) return;

		CommitDescriptor descriptor = commitRow.getDescriptor();

		EditAuthorDialog dialog = new EditAuthorDialog(new BlockResult(descriptor.getAuthorName(), descriptor.getAuthorEmail()), progress, fileSystem);
		dialog.open(new EditAuthorTask(this, dialog, commitRow));
	}

	@Nullable
	private static CommitRow commitOf(@Nullable CommitSelection selectionModel) {
		if (selectionModel == null) {
			return null;
		}

		// a single selected commit
		java.util.Collection<Commit> commits = selectionModel.getCommits();
		// Zero or several commits give null; a single commit is cast to CommitRow, which is the
		// type that carries the descriptor used by perform.
		return commits.size() == 1 ? (CommitRow) commits.iterator().next() : null;
	}
}
