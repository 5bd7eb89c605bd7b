package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeEntryChange {
	@Nullable
	private final ObjectId2 oldCommit;
	@NotNull
	private final ObjectId2 newCommit;

	@NotNull
	private final RepoPath path;

	private final byte[] rawPath;

	private final EntryMode fileMode;

	@NotNull
	private final FileChangeType status;

	@Nullable
	private final RenameInfo rename;

	public TreeEntryChange(
			@Nullable final ObjectId2 oldCommit,
			@NotNull final ObjectId2 newCommit,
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
	public ObjectId2 getOldCommit() {
		return this.oldCommit;
	}

	@NotNull
	public ObjectId2 getNewCommit() {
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
