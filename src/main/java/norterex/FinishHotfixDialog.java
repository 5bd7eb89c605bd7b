/*
 * Builds and checks the options form for finishing a hotfix: a tag message editor plus checkboxes
 * for fetching, deleting the branch, tagging with an optional editable tag name, merging to
 * develop and pushing. Defaults come from stored preferences and the caller's fetch flag, and each
 * control reports changes to the dialog's change listener. saveSettings copies the widget state
 * into package fields and preferences. createTask then builds a FinishHotfixTask that reads those
 * fields when it executes, so they must be filled before the task runs.
 */
package norterex;

import com.miratra.norterex.Images;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FinishHotfixDialog extends ValidatedMessageDialog implements LoginInput {
    private final Branch branch;
    /**
     * Shared with the creating action: resolveMessage reads an earlier unfinished message from it,
     * and FinishHotfixTask writes to it.
     */
    final ValueHolder messageHolder;
    private final boolean fetchEnabled;
    private final RefFilter flowConfig;
    private final MessageEditor view;
    private final ThemeSource preferences;
    private LabeledCheckbox deleteBranchCheck;
    private LabeledCheckbox fetchCheck;
    private LabeledCheckbox pushCheck;
    private LabeledCheckbox tagCheck;
    private LabeledTextField tagNameField;
    private LabeledCheckbox mergeCheck;
    /**
     * The fields from here down are the snapshot that saveSettings writes and FinishHotfixTask
     * reads.
     */
    String savedText;
    boolean deleteBranchSelected;
    boolean fetchSelected;
    boolean pushSelected;
    boolean tagSelected;
    Branch tagValue;
    boolean mergeSelected;

    public FinishHotfixDialog(@NotNull Branch branch, ValueHolder messageHolder, boolean fetchEnabled, @NotNull RefFilter flowConfig, @NotNull MessageEditor view, @Nullable String name, @NotNull ThemeSource preferences, @NotNull TaskRunner resources, @NotNull CertificateStore certificateStore) {
        // A null name gives the title 'Finish current hotfix', a non-null one 'Finish a hotfix'.
        super(268437616, "Finish " + (name != null ? "a" : "current") + " hotfix", buildDescription(name, flowConfig), Images.finishHotfix(), certificateStore);
        this.branch = branch;
        this.messageHolder = messageHolder;
        this.fetchEnabled = fetchEnabled;
        this.flowConfig = flowConfig;
        this.view = view;
        this.preferences = preferences;
        // Window bounds are kept under the 'hotfix.finish' key, with 550 and 380 passed as sizes.
        this.restoreBounds("hotfix.finish", 550, 380, resources);
        this.setHeadline("Finish Hotfix");
        this.getButtonBar().setOkLabel("Finish");
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // A tag name is only required while tag creation is selected
        if (editor == this.tagCheck || editor == this.tagNameField) {
            String createTag = this.tagNameField.getValue();
            // While tag creation is checked, a null value is rejected, and so is one whose full
            // ref name, built through Branch.fromName, fails Branch.isValidName. createContent
            // registers the tag check and the field for this check only when the field exists.
            if (this.tagCheck.isSelected() && (createTag == null || !Branch.isValidName(Branch.fromName(createTag).getFullName()))) {
                throw new ValidationException("Please enter a valid tag name.");
            }
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = SwtUtils.createComposite(parent);
        // The suggested version tag seeds both the message, through resolveMessage, and the tag
        // name field. Without a suggestion the message starts empty and the field gets null.
        Branch tag = GitFlowOperations.suggestVersionTag(this.branch, this.flowConfig);
        Control editorControl = this.view.createControl(this.getRegistrar(), composite);
        this.view.setText(tag != null ? this.resolveMessage(tag) : "");
        Composite tagComposite = SwtUtils.createComposite(composite);
        this.fetchCheck = new LabeledCheckbox("Fetch latest '" + this.flowConfig.getMasterBranch() + "' commits", composite);
        this.deleteBranchCheck = new LabeledCheckbox("Delete hotfix branch", composite);
        // These two controls exist only when GitFlowRepository allows them, so this method and
        // saveSettings test them for null before use.
        this.mergeCheck = GitFlowRepository.isDevelopMergeAvailable() ? new LabeledCheckbox("Merge to develop", composite) : null;
        this.pushCheck = new LabeledCheckbox("Push results and remove remote hotfix branch", composite);
        this.tagCheck = new LabeledCheckbox("Create version tag", tagComposite);
        this.tagNameField = GitFlowRepository.isTagNameEditable() ? new LabeledTextField("", false, tagComposite) : null;
        if (this.tagNameField != null) {
            this.tagNameField.setText(tag != null ? tag.getShortName() : null);
            this.tagNameField.selectText();
        }

        // Fetch is both preselected and enabled only when a remote is available. Push needs the
        // same flag plus the stored preference to start selected.
        this.fetchCheck.setSelected(this.fetchEnabled);
        this.fetchCheck.setEnabled(this.fetchEnabled);
        this.deleteBranchCheck.setSelected(this.preferences.getBoolean("hotfix.finish.deleteBranch", true));
        this.tagCheck.setSelected(this.preferences.getBoolean("hotfix.finish.tag", true));
        if (this.mergeCheck != null) {
            this.mergeCheck.setSelected(this.preferences.getBoolean("hotfix.finish.performDevelopOperations", true));
        }

        this.pushCheck.setEnabled(this.fetchEnabled);
        this.pushCheck.setSelected(this.fetchEnabled && this.preferences.getBoolean("hotfix.finish.push", true));
        // Every control reports edits to the dialog's shared changeListener.
        this.view.addChangeListener(this.changeListener);
        this.fetchCheck.addChangeListener(this.changeListener);
        this.deleteBranchCheck.addChangeListener(this.changeListener);
        this.tagCheck.addChangeListener(this.changeListener);
        if (this.mergeCheck != null) {
            this.mergeCheck.addChangeListener(this.changeListener);
        }

        this.pushCheck.addChangeListener(this.changeListener);
        if (this.tagNameField != null) {
            // Ties the field's enablement to the tag checkbox and registers both with this dialog,
            // so checkEditor is applied to them.
            EnablementBinder.bind(this.tagCheck, new EnablementTarget[]{EnablementBinder.target(this.tagNameField)});
            this.getRegistrar().register(this.tagNameField, this);
            this.getRegistrar().register(this.tagCheck, this);
        }

        // The tag checkbox and the optional name field share one row of the inner composite.
        GridLayoutBuilder tagLayout = GridLayoutBuilder.create(tagComposite);
        tagLayout.addColumn();
        tagLayout.addColumn();
        tagLayout.addColumnGap();
        tagLayout.addFillColumn();
        tagLayout.addRow();
        tagLayout.add(this.tagCheck, 0, 0);
        if (this.tagNameField != null) {
            tagLayout.add(this.tagNameField, 0, 1);
        }

        // The editor takes the only fill row of the main grid, and a gap comes before each
        // checkbox row.
        GridLayoutBuilder gridLayout = GridLayoutBuilder.create(composite);
        gridLayout.addFillColumn();
        gridLayout.add(editorControl, gridLayout.addFillRow(), 0);
        gridLayout.addGap();
        gridLayout.add(this.fetchCheck, gridLayout.addRow(), 0);
        gridLayout.addGap();
        gridLayout.add(this.deleteBranchCheck, gridLayout.addRow(), 0);
        gridLayout.addGap();
        gridLayout.add(tagComposite, gridLayout.addRow(), 0);
        if (this.mergeCheck != null) {
            gridLayout.addGap();
            gridLayout.add(this.mergeCheck, gridLayout.addRow(), 0);
        }

        gridLayout.addGap();
        gridLayout.add(this.pushCheck, gridLayout.addRow(), 0);
        return composite;
    }

    @Override
    protected void saveSettings() {
        // tagValue stays null unless tagging is on and a name field exists, and mergeSelected is
        // false when there is no merge checkbox.
        this.savedText = this.view.getText();
        this.fetchSelected = this.fetchCheck.isSelected();
        this.deleteBranchSelected = this.deleteBranchCheck.isSelected();
        this.tagSelected = this.tagCheck.isSelected();
        this.tagValue = this.tagSelected && this.tagNameField != null ? Branch.fromName(this.tagNameField.getValue()) : null;
        this.mergeSelected = this.mergeCheck != null && this.mergeCheck.isSelected();
        this.pushSelected = this.pushCheck.isSelected();
        this.preferences.setBoolean("hotfix.finish.deleteBranch", this.deleteBranchSelected);
        this.preferences.setBoolean("hotfix.finish.tag", this.tagSelected);
        this.preferences.setBoolean("hotfix.finish.performDevelopOperations", this.mergeSelected);
        // Push is saved only when its checkbox was enabled, so opening the dialog without a remote
        // does not overwrite the remembered push choice with the forced false.
        if (this.pushCheck.isEnabled()) {
            this.preferences.setBoolean("hotfix.finish.push", this.pushSelected);
        }

        super.saveSettings();
    }

    public FlowTask createTask(ConnectionSettings source, RefFilter branchConfig, Branch tagRef) {
        // The progress tracker and deletion sink are bound to this dialog's shell and context. The
        // task keeps a reference to this dialog so it can read the saved choices.
        TaskProgressTracker tagging = new TaskProgressTracker(this.getDialogShell(), this.getDialogContext());
        BranchDeletionSink deleting = new BranchDeletionSink(this.getDialogShell(), this.getDialogContext());
        return new FinishHotfixTask(this, source, branchConfig, tagRef, tagging, deleting);
    }

    private String resolveMessage(@NotNull Branch target) {
        // A message kept from an earlier, unfinished attempt takes precedence
        String stored = (String) this.messageHolder.get();
        if (stored != null) {
            return stored;
        } else {
            // Otherwise the default is 'Finish ' plus the tag's short name, so a suggested tag
            // named 1.4.2 gives 'Finish 1.4.2'.
            String prefix = target.getShortName();
            return "Finish " + prefix;
        }
    }

    /**
     * With branch name 'hotfix/1.4.2' and config branches 'master' and 'develop' this yields
     * "Choose how to finish the hotfix branch 'hotfix/1.4.2'. This operation will merge the hotfix
     * into the 'master' and 'develop' branches." A null name reads 'current hotfix' instead.
     */
    private static String buildDescription(@Nullable String branchRef, RefFilter branchConfig) {
        StringBuilder builder = new StringBuilder();
        builder.append("Choose how to finish the ");
        if (branchRef != null) {
            builder.append("hotfix branch '");
            builder.append(branchRef);
            builder.append("'");
        } else {
            builder.append("current hotfix");
        }

        builder.append(". This operation will merge the hotfix into the '");
        builder.append(branchConfig.getMasterBranch());
        builder.append("' and '");
        builder.append(branchConfig.getDevelopBranch());
        builder.append("' branches.");
        return builder.toString();
    }
}
