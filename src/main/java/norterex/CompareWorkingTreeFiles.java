/*
 * Compares two working-tree items, and either side may be taken from HEAD instead of from disk.
 * execute loads each side through loadSide, which opens a client session for the item's project,
 * picks either the HEAD copy or the file on disk, and wraps it in a CompareInput with a display
 * name. It then asks CompareRunner to compare the two under a bracketed title, with the force flag
 * set to true. run is the untyped entry point: it casts its options and delegates to execute.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CompareWorkingTreeFiles implements CompareJob {
	private final ToolItem left;
	private final ToolItem right;
	private final boolean leftIsHead;
	private final boolean rightIsHead;
	private final CompareRunner runner;

	public CompareWorkingTreeFiles(ToolItem left, boolean leftIsHead, ToolItem right, boolean rightIsHead, CompareRunner runner) {
		this.left = left;
		this.right = right;
		this.runner = runner;
		this.leftIsHead = leftIsHead;
		this.rightIsHead = rightIsHead;
	}

	@Nullable
	public EdtTask execute(
			@NotNull final RefreshOptions2 option,
			@NotNull ProgressListener progress,
			@NotNull CancellationToken cancelable,
			@NotNull CertificateStore vc)
			throws CommandException {
		if (option == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (progress == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (cancelable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		if (vc == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
		}

		LOG.debug("Compare Working Tree vs. Working Tree " + this.left + " - " + this.right);

		// The fields are qualified with CompareWorkingTreeFiles.this because the locals named left
		// and right, which are already in scope in their own initializers, shadow them. Whether a
		// cached copy is used comes from runner.isCached on each item's name.
		final BlockResult left = loadSide(CompareWorkingTreeFiles.this.left, CompareWorkingTreeFiles.this.leftIsHead, runner.isCached(CompareWorkingTreeFiles.this.left.getName()), this.runner, option);
		final BlockResult right = loadSide(CompareWorkingTreeFiles.this.right, CompareWorkingTreeFiles.this.rightIsHead, runner.isCached(CompareWorkingTreeFiles.this.right.getName()), this.runner, option);

		// Example: left a.txt from HEAD and right b.txt from disk give the title "[a.txt (HEAD)] -
		// [b.txt]".
		return this.runner.compare((CompareInput) left.getFirst(), (CompareInput) right.getFirst(), "[" + (String) left.getSecond() + "] - [" + (String) right.getSecond() + "]", true, vc);
	}

	private static BlockResult loadSide(ToolItem node, boolean head, boolean cached, CompareRunner boxFactory, RefreshOptions2 refresh_options) throws CommandException {
		final ProjectEntry2 root = node.getEntry();
		final RepoPath repoPath = node.getPath();
		// The session is closed when this block ends, which is after the CompareInput has been
		// built with it.
		try (final ClientSession client = refresh_options.openSession(root)) {
			File file;
			if (head) {
				// The HEAD side is fetched without a date format, passing null.
				file = WorkingTreeCompareTask.fetchFile(repoPath, Revision.HEAD, client, null, cached);
			} else {
				file = node.getEntry().resolveFile(repoPath);
				// Rejects a path that exists but is not a regular file, such as a directory. A
				// path that does not exist passes this check.
				if (file.exists() && !file.isFile()) {
					throw new CommandException("Only files can be compared.", "But '" + PathUtil.getDisplayPath(file) + "' is no file.");
				}
			}

			// The FileText from the runner serves as the read context for both the document and
			// the input.
			final FileText readContext = boxFactory.get(node, true);

			final String name;
			// Only the disk side gets a FileDocument; the HEAD side keeps null.
			FileDocument vf = null;
			if (head) {
				name = repoPath.getName() + " (HEAD)";
			} else {
				name = repoPath.getName();
				vf = new FileDocument(file, readContext, readContext);
			}

			final CompareInput box = CompareInput.ofWorkingTree(repoPath.getPathString(), file, name, vf, readContext, client, node, null);
			// Returns the input and its display name as a pair, which execute reads back with
			// getFirst and getSecond.
			return new BlockResult(box, name);
		}
	}

	@Nullable
	@Override
	public EdtTask run(@NotNull Object refresh_options, @NotNull ProgressListener progress, @NotNull CancellationToken cancelable, @NotNull CertificateStore vc)
			throws CommandException {
		if (refresh_options == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		if (progress == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
		}
		if (cancelable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
		}
		if (vc == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
		}
		// A refresh_options object that is not a RefreshOptions2 throws ClassCastException here.
		return execute((RefreshOptions2) refresh_options, progress, cancelable, vc);
	}
}
