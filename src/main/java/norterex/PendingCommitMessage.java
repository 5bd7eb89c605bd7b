/*
 * Keeps a draft commit message in a file named NORTEREX_PENDING_MESSAGE in the repository's meta
 * directory, with the field as the in-memory copy. open starts with no message and reads nothing,
 * while load fills the field from the file. setMessage and clear write through at once, and a null
 * message deletes the file rather than writing it.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PendingCommitMessage {

	@NotNull
	private final ProjectEntry2 repo;
	@Nullable
	private String message;

	public static PendingCommitMessage open(@NotNull final ProjectEntry2 repo) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return new PendingCommitMessage(repo, null);
	}

	public static PendingCommitMessage load(@NotNull final ProjectEntry2 repo) throws ApiException3 {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final PendingCommitMessage pendingCommit = new PendingCommitMessage(repo, null);

		pendingCommit.message = pendingCommit.readMessageFile();

		return pendingCommit;
	}

	private PendingCommitMessage(@NotNull final ProjectEntry2 repo, @Nullable final String message) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.message = message;
		this.repo = repo;
	}

	@Nullable
	public String getMessage() {
		return this.message;
	}

	public void setMessage(@Nullable final String message) throws ApiException3 {
		this.message = message;

		writeMessageFile();
	}

	public void clear() throws ApiException3 {
		this.message = null;

		writeMessageFile();
	}

	private File pendingMessageFile() {
		File metaDir = RepoContext2.getMetaDir(this.repo.getDirectory());

		return new File(metaDir, "NORTEREX_PENDING_MESSAGE");
	}

	private String readMessageFile() throws ApiException3 {
		final File file = pendingMessageFile();

		// An absent or unreadable file counts as no message, so load then yields null rather than
		// failing.
		if (!file.canRead()) {
			return null;
		}

		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try (final InputStream is = new FileInputStream(file)) {
				EnvVarParser.copy(is, baos);
			}

			// Read back as UTF-8, matching the bytes writeMessageFile writes.
			return new String(baos.toByteArray(), "UTF-8");
		} catch (final IOException e) {
			throw new ApiException3(e);
		}
	}

	private void writeMessageFile() throws ApiException3 {
		try {
			File file = pendingMessageFile();

			// Only null deletes: an empty string writes an empty file, which load later returns as
			// an empty string, not null.
			if (message == null) {
				EnvVarParser.delete(file);
			} else {
				try (final OutputStream os = new FileOutputStream(file)) {
					// FileOutputStream truncates, so each write replaces the whole previous draft.
					os.write(this.message.getBytes("UTF-8"));
				}
			}
		} catch (final IOException e) {
			throw new ApiException3(e);
		}
	}
}
