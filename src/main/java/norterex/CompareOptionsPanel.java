/*
 * Provides a settings page with a revision choice panel and a checkbox for comparing against the
 * working tree, and copies both to and from a CompareSettings object. The revision panel is made
 * in the constructor, but the checkbox only exists once createControl has run, so applySettings,
 * readFrom and writeTo need createControl first.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class CompareOptionsPanel implements SettingsPage {

	private final RevisionChoicePanel diffRevisionPanel;
	private LabeledCheckbox compareWithWorkingTreeCheckBox;

	public CompareOptionsPanel(int type, ActionContext context) {
		// The revision panel receives the primary and secondary tool flags, in that order.
		final List list = Arrays.asList(new ToolFlag[]{
				ToolFlags.PRIMARY,
				ToolFlags.SECONDARY});

		this.diffRevisionPanel = new RevisionChoicePanel(context, type, list);
	}

	@Override
	public String getTitle() {
		return CompareTexts.getTitle();
	}

	@Override
	public @NotNull Control createControl(@NotNull Composite parent) {
		final Composite panel = SwtUtils.createComposite(parent);

		final Control revDiffLayout = diffRevisionPanel.createControl(panel);

		compareWithWorkingTreeCheckBox = new LabeledCheckbox(
				"Compare with working tree, even if all changes are staged",
				panel);

		final GridLayoutBuilder builder = GridLayoutBuilder.create(panel);
		builder.addFillColumn();
		builder.addGapColumn();
		builder.nextGroupRow();

		// Revisions
		final int row = builder.rowStart();
		builder.add(revDiffLayout, row, 0);

		// Working Tree
		builder.add(compareWithWorkingTreeCheckBox, row, 2);

		return panel;
	}

	@Override
	public void applySettings(@NotNull ButtonGroup group) {
		// Both controls are registered with the same group passed in by the caller.
		compareWithWorkingTreeCheckBox.register(group);

		diffRevisionPanel.register(group);
	}

	public void readFrom(CompareSettings diffEntry) {
		diffRevisionPanel.readFrom(diffEntry);

		compareWithWorkingTreeCheckBox.setSelected(diffEntry.isCompareWithWorkingTree());
	}

	public void writeTo(CompareSettings diffEntry) {
		diffRevisionPanel.writeTo(diffEntry);

		diffEntry.setCompareWithWorkingTree(compareWithWorkingTreeCheckBox.isSelected());
	}
}
