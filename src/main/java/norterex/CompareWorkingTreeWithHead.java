/*
 * Compares one item's HEAD revision with its working-tree file. doCompare fetches the HEAD copy
 * and builds a revision input labelled "name (HEAD)" on the left. It builds a working-tree input
 * backed by a FileDocument and labelled "name (Working Tree)" on the right. It then hands both to
 * CompareRunner with the force flag from the constructor.
 */
package norterex;

import java.io.File;
import java.text.DateFormat;

final class CompareWorkingTreeWithHead extends WorkingTreeCompareTask {
	private final CompareRunner runner;
	private final boolean forceCompare;
	private final RowCollector settings;

	public CompareWorkingTreeWithHead(ToolItem root, CompareRunner runner,
			boolean forceCompare, RowCollector settings) {
		super(root, runner);
		this.runner = runner;
		this.forceCompare = forceCompare;
		this.settings = settings;
	}

	@Override
	protected EdtTask doCompare(ToolItem node, ClientSession client, CertificateStore vc)
			throws CommandException {
		LOG.debug("Compare Working Tree vs. Head " + node);

		final DateFormat dateFormat = this.settings.getFormatter().getDateFormat();

		// runner.isCached on the item's name decides whether a cached copy is used, and the date
		// format from the settings is passed along.
		File head = fetchFileIfPresent(node.getPath(), Revision.HEAD, client, dateFormat, this.runner.isCached(node.getName()));
		File workTree = client.getRoot().resolveFile(node.getPath());

		FileText content = getCachedContent();
		FileDocument document = new FileDocument(workTree, content, content);

		String fileName = node.getName();
		CompareInput left = CompareInput.ofRevision(fileName, head, workTree, fileName + " (HEAD)", getCachedContent());

		CompareInput right = CompareInput.ofWorkingTree(fileName, workTree, fileName + " (Working Tree)", document, content, client, node, dateFormat);

		return this.runner.compare(left, right, fileName, this.forceCompare, vc);
	}
}
