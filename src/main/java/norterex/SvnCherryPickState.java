/*
 * Holds a pending cherry-pick record as text in NORTEREX_PENDING_SVN_CHERRY_PICK inside the
 * repository's meta directory. open reads the file into pendingText once, and getCherryPick parses
 * that text on every call. setCherryPick merges new revisions into whatever is pending and writes
 * through, and clear empties the text and deletes the file.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SvnCherryPickState {

	@NotNull
	private final ProjectEntry2 repo;
	@NotNull
	private String pendingText;

	public static SvnCherryPickState open(@NotNull final ProjectEntry2 repo) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return new SvnCherryPickState(repo, readFile(repo));
	}

	private SvnCherryPickState(@NotNull final ProjectEntry2 repo, @NotNull final String pendingText) {
		if (repo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (pendingText == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		this.pendingText = pendingText;
		this.repo = repo;
	}

	@Nullable
	public CherryPickInfo getCherryPick() {
		try {
			final CherryPickInfo cherryPick = CherryPickFormat.parse(pendingText);

			// Text that does not parse, or parses without revisions, reads as no pending
			// cherry-pick rather than as an error.
			return cherryPick.getRevisions() != null ? cherryPick : null;
		} catch (final CherryPickParseException e) {
			return null;
		}
	}

	public void setCherryPick(@NotNull final CherryPickInfo newCherryPick) throws ApiException3 {
		if (newCherryPick == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// A record without revisions is rejected here, since getCherryPick would read it back as
		// nothing.
		Assertions.assertTrue(newCherryPick.getRevisions() != null);

		CherryPickInfo filteredCherryPick = newCherryPick;

		final CherryPickInfo existingCherryPick = getCherryPick();
		if (existingCherryPick != null) {
			final RevSet existingRevisions = existingCherryPick.getRevisions();
			final RevSet newRevisions = newCherryPick.getRevisions();

			try {
				// Revisions accumulate: pending 5 and 7 plus new 9 give 5, 7 and 9, and the stored
				// record is rebuilt from that set alone.
				final RevSet combinedRevisions = newRevisions.union(existingRevisions);

				filteredCherryPick = CherryPickInfo.fromRevisions(combinedRevisions);
			} catch (final RevSetException e) {
				throw new ApiException3(e);
			}
		}

		// pendingText changes before writeFile runs, so a failed write still leaves the merged
		// text in memory.
		pendingText = CherryPickFormat.format(filteredCherryPick, "");
		writeFile();
	}

	public void clear() throws ApiException3 {
		pendingText = "";
		writeFile();
	}

	private void writeFile() throws ApiException3 {
		try {
			final File file = pendingFile(repo);
			if (StringUtil.isEmpty(pendingText)) {
				EnvVarParser.delete(file);
			} else {
				try (final OutputStream os = new FileOutputStream(file)) {
					os.write(pendingText.getBytes("UTF-8"));
				}
			}
		} catch (final IOException e) {
			throw new ApiException3(e);
		}
	}

	private static File pendingFile(final ProjectEntry2 repo) {
		final File metaDir = RepoContext2.getMetaDir(repo.getDirectory());

		return new File(metaDir, "NORTEREX_PENDING_SVN_CHERRY_PICK");
	}

	@SneakyThrows
	@NotNull
	private static String readFile(final ProjectEntry2 repo) {
		final File file = pendingFile(repo);

		// Absent or unreadable files read as empty, the same value clear stores.
		if (!file.canRead()) {
			return "";
		}

		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();

			try (final InputStream is = new FileInputStream(file)) {
				EnvVarParser.copy(is, baos);
			}

			return new String(baos.toByteArray(), "UTF-8");
		} catch (final IOException e) {
			throw new ApiException3(e);
		}
	}
}
