/*
 * Immutable value describing one path's change between an optional old commit and a required new
 * commit, as CommitTreeWalker reports it to an EntryHandler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeEntryChange {
	@Nullable
	private final GitObjectId oldCommit;
	@NotNull
	private final GitObjectId newCommit;

	@NotNull
	private final RepoPath path;

	/**
	 * Kept as passed; the constructor makes no copy.
	 */
	private final byte[] rawPath;

	private final EntryMode fileMode;

	@NotNull
	private final FileChangeType status;

	@Nullable
	private final RenameInfo rename;

	public TreeEntryChange(
			@Nullable final GitObjectId oldCommit,
			@NotNull final GitObjectId newCommit,
			@NotNull final RepoPath path,
			@NotNull final byte[] rawPath,
			final EntryMode fileMode,
			@NotNull final FileChangeType status,
			@Nullable final RenameInfo rename) {
		this.oldCommit = oldCommit;
		this.newCommit = newCommit;
		this.path = path;
		this.rawPath = rawPath;
		this.fileMode = fileMode;
		this.status = status;
		this.rename = rename;
	}

	@Override
	public String toString() {
		// Joins path, status, old commit and new commit with a space and quote between them; a
		// null old commit prints as null.
		StringBuilder builder = new StringBuilder();
		builder.append(this.path);
		builder.append(" '");
		builder.append(this.status);
		builder.append(" '");
		builder.append(this.oldCommit);
		builder.append(" '");
		builder.append(this.newCommit);
		return builder.toString();
	}

	@NotNull
	public FileChangeType getStatus() {
		// The NotNull getters check on each call and throw IllegalStateException rather than
		// return null, so a null passed to the constructor surfaces only when that field is read.
		if (this.status == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this.status;
	}

	@NotNull
	public RepoPath getPath() {
		if (this.path == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this.path;
	}

	@NotNull
	public EntryMode getFileMode() {
		if (this.fileMode == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this.fileMode;
	}

	@Nullable
	public GitObjectId getOldCommit() {
		return this.oldCommit;
	}

	@NotNull
	public GitObjectId getNewCommit() {
		if (this.newCommit == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return this.newCommit;
	}

	@Nullable
	public RenameInfo getRename() {
		return this.rename;
	}
}
