/*
 * Row source for tool jobs on the log. It opens repository handles through the row opener, using
 * the settings that are current at each call. Each operation gets a LogRefreshOperation that
 * reaches back into this object's tableModel and contextHost. Task and context models are
 * ClientEnvironmentFactory instances built from the same opener and the current settings.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class LogRowSource extends AbstractCommitOperation implements CommitOperationListener, RepoHandleProvider, RowSource {
	final TableModel tableModel;
	private final RowOpener rowProvider;
	private final ContextSettings settingsSource;
	final RefreshListener contextHost;

	public LogRowSource(@NotNull ToolJob toolJob, @NotNull RowOpener rowProvider,
			@NotNull ContextSettings settingsSource, @NotNull RefreshListener contextHost,
			@NotNull FileLogs fileLogs, @NotNull TableModel tableModel) {
		// Java requires the superclass call first, so the base constructor receives toolJob,
		// settingsSource and fileLogs before they are checked.
		super(toolJob, settingsSource, fileLogs);
		// The first null argument throws IllegalArgumentException naming its position; for
		// example, a null tableModel gives "Argument 5 for @NotNull parameter must not be null".
		if (toolJob == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else if (rowProvider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"1"));
		} else if (settingsSource == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"2"));
		} else if (contextHost == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"3"));
		} else if (fileLogs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"4"));
		} else if (tableModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"5"));
		} else {
			this.rowProvider = rowProvider;
			this.settingsSource = settingsSource;
			this.contextHost = contextHost;
			this.tableModel = tableModel;
		}
	}

	@Override
	protected OperationRunner createRunner(Set set) {
		return new LogRefreshOperation(this);
	}

	@Override
	@NotNull
	public RepoHandle openHandle(@NotNull ProjectEntry2 entry) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else {
			// Opens at index 0 with the false flag, so openHandle(entry) makes the same call as
			// openHandle(entry, 0).
			RepoHandle handle = this.rowProvider.open(entry, 0, false, this.settingsSource.getCurrent());
			// A null handle from the opener becomes an IllegalStateException, so callers never
			// receive null.
			if (handle == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return handle;
			}
		}
	}

	@Override
	@NotNull
	public RepoHandle openHandle(@NotNull ProjectEntry2 entry, int i) {
		if (entry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
					"0"));
		} else {
			// Same call as the one-argument form, but with the given index.
			RepoHandle handle = this.rowProvider.open(entry, i, false, this.settingsSource.getCurrent());
			if (handle == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			} else {
				return handle;
			}
		}
	}

	/**
	 * Builds a new factory on each call, reading the current settings at that moment; createTask
	 * builds an identical one, and createContext delegates here.
	 */
	protected RefreshOptions2 createCellModel(ToolRequest request) {
		return new ClientEnvironmentFactory(this.rowProvider, false, this.settingsSource.getCurrent());
	}

	@Override
	protected RefreshOptions2 createTask(ToolTask task) {
		return new ClientEnvironmentFactory(this.rowProvider, false, this.settingsSource.getCurrent());
	}

	@Override
	protected Object createContext(ToolRequest request) {
		return this.createCellModel(request);
	}
}
