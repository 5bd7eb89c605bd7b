/*
 * Builds a commit dialog where the user picks the staged or local file pane, writes a message and
 * chooses amend, merge-commit, sign-off and hook-bypass options, then snapshots those choices into
 * fields that callers read through the getters. Committing runs commitOrConfirm, commit, doCommit
 * and doPush in that order, and confirmation prompts or the amend validator can pause the chain
 * and resume it later through small callback classes that call back into package-private members.
 * createDialogArea must run before any listener or commit method, since it creates the radio
 * editors, models, checkboxes and viewer they use. When pushing, the push dialog's callback fills
 * pushProgress and calls startPush, which hands the push operation a callback that closes the
 * dialog.
 */
package norterex;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog to commit changes to a repository.
 */
final class CommitDialog extends ActionButtonDialog implements ChangeListener, EditorListener {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.commit");

    /**
     * US integer format groups thousands with commas, so 1234 selected files show as "1,234".
     */
    private static final NumberFormat numberFormat = NumberFormat.getIntegerInstance(Locale.US);

    private final StatusEntryList staged; //staged changes
    private final StatusEntryList local;
    /**
     * When true, both lists go through ChangeFilter in refreshModel, and the staged pane is
     * preferred on open if it has entries.
     */
    private final boolean filterUnstaged;
    private final boolean mergeMode; //true when committing a merge
    private final boolean treeView;
    private final String initialMessage;
    private final CommitMessageHistory messageStore;
    private final PendingCommitMessage commitHandler;
    private final PushSettings pushSettings;
    private final ThemeSource preferences;
    /**
     * Package-private so ReplaceMessageOption can store the replace-warning choice read back in
     * loadHeadMessage.
     */
    final OptionStore settings;
    /**
     * Supplies the preferStaged, includeUntracked and includeMissing flags used for pane choice,
     * filtering and confirmation checks.
     */
    private final CommitPrompt selectionState;
    private final LogChooserContext repository;
    final FileActionHandler fileActions;
    final MessageEditor commitPanel; //text editing
    private final RepoModel headCommit;
    private final AmendValidator commitExecutor;
    private final DialogAction commitAndPushButton; //commit & push button
    /**
     * When null, Commit & Push cannot execute and commitOrConfirm skips the subset confirmation.
     */
    final CommitContext pusher;
    private ChoiceEditor mergeCommitButton; //merge commit type option, only present in merge mode
    RadioEditor stagedChanges; //staged commit pane
    private RadioEditor localChanges; //local commit pane
    private StackPanel changesViewer; //staged or local commit pane
    private Label summaryLabel;
    private FileListModel stagedModel;
    private FileListModel localModel;
    private Control stagedControl;
    private Control localControl;
    private LabeledCheckbox amendCheckbox;
    private ExpandablePanel moreOptions; //expandable panel to show additional signoff/bypass hook options
    private LabeledCheckbox signOffCheckbox;
    private LabeledCheckbox bypassHookCheckbox;

    // gives the dialog's buttons and check boxes distinct mnemonics
    private final ButtonGroup inputTracker = ButtonGroup.create();
    /**
     * Filled by commit() with the active model's selected entries and read back through
     * getCommitContext.
     */
    private FileEntries commitContext;
    /**
     * Besides commit(), CommitPromptOption may set this to true for one of the merge prompt's
     * options before continuing.
     */
    boolean includeLocalChanges; //True if the local change panel is selected
    /**
     * The fields from commitMessage to bypassHook are snapshots taken in commit(), not live widget
     * states.
     */
    private String commitMessage;
    private boolean amend;
    /**
     * Stays null until CommitOperationCallback sets it just before startPush.
     */
    PushState pushProgress;
    private boolean mergeCommit;
    private boolean signOff;
    private boolean bypassHook;

    /**
     * Stores the inputs and builds the message editor, but creates no other widgets;
     * Assertions.notNull rejects a missing repository context.
     */
    public CommitDialog(@NotNull StatusEntryList staged,
                        @NotNull StatusEntryList local,
                        boolean filterUnstaged,
                        boolean mergeMode,
                        boolean treeView,
                        @Nullable String message,
                        @NotNull CommitMessageHistory messageStore,
                        @Nullable PendingCommitMessage commitHandler,
                        @Nullable String prefix,
                        @NotNull List expressions,
                        @Nullable HistoryFilter historyFilter,
                        @NotNull CommitPresenterHolder sourceState,
                        @NotNull FileActionHandler fileActions,
                        @Nullable RepoModel headCommit,
                        @Nullable CommitContext pusher,
                        @NotNull AmendValidator commitExecutor,
                        @Nullable PushSettings pushSettings,
                        @NotNull ThemeSource preferences,
                        @NotNull OptionStore settings,
                        @NotNull CertificateStore context) {
        super(2160,
                "Commit local or staged changes",
                "Select the files you want to commit and provide a commit message.",
                SubmoduleIcons.commitIcon(),
                context);

        this.staged = staged;
        this.local = local;
        this.filterUnstaged = filterUnstaged;
        this.mergeMode = mergeMode;
        this.treeView = treeView;
        this.initialMessage = message;
        this.messageStore = messageStore;
        this.commitHandler = commitHandler;
        this.pushSettings = pushSettings;
        this.preferences = preferences;
        this.settings = settings;
        selectionState = sourceState.getCommitPrompt();
        this.fileActions = fileActions;
        this.headCommit = headCommit;
        this.commitExecutor = commitExecutor;
        this.pusher = pusher;
        repository = Assertions.notNull(sourceState.getRepositoryContext());
        commitPanel = MessageEditorFactory.create(null, headCommit, sourceState, historyFilter, prefix,
                expressions, getContext());

        setTitle(UiTexts.commitTitle());
        restoreBounds("git.commit", 630, 550,
                null);

        getOkLabel().setLabel(UiTexts.commitLabel());

        commitAndPushButton = new CommitAndPushAction(this, pusher);
        // SWT reads a single ampersand as a mnemonic marker, so the doubled one shows a literal
        // "&".
        commitAndPushButton.setLabel("Commit && Push");
        commitAndPushButton.updateState();
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = SwtUtils.createComposite(parent);

        //commit panel + viewer panel
        SashPanel left = SwtUtils.createSash(composite);
        // Splits the sash evenly between the changes panel and the message editor.
        left.setRatio(0.5d);
        createChangesPanel(left);

        SelectedItemsSupplier selectionProvider = new SelectedItemsSupplier(this);
        // Lets the message editor ask for the files currently selected in whichever pane is shown.
        commitPanel.attach(selectionProvider, left);

        //amend checkbox
        InfoDecoration supplier = new InfoDecoration();
        // A non-null reason means amending is impossible; it becomes the checkbox's info text and
        // the checkbox is disabled.
        String existingMessage = commitExecutor.getAmendDisabledReason();
        amendCheckbox = new LabeledCheckbox(UiTexts.amendLabel(), supplier, composite);
        supplier.setText(existingMessage);
        if (existingMessage != null)//amending is not possible
            amendCheckbox.setEnabled(false);
        //merge commit checkbox
        if (mergeMode) {
            mergeCommitButton = ChoiceEditor.create("Create", "Merge commit (multiple parents)", "Simple commit (one parent, \"squash\")", false, composite);
            // Starts unselected, so mergeCommit stays false unless the user changes the choice.
            mergeCommitButton.setSelection(false);
        }
        //More options panel
        moreOptions = new ExpandablePanel("More Options", composite, this);
        Composite optionsPanel = createOptionsPanel(composite);
        moreOptions.setContent(optionsPanel);

        //add listeners
        commitPanel.setMessage(messageStore.getMessage());
        commitPanel.addListener(this);
        amendCheckbox.addEditorListener(this);
        // Only the local model is observed, matching getValidationError, which checks only the
        // local selection.
        localModel.addChangeListener(this);
        if (mergeCommitButton != null) {
            mergeCommitButton.addEditorListener(this);
        }
        //arrow up in an empty message field loads the HEAD commit's message
        commitPanel.addListener(SWT.KeyDown, new AmendKeyListener(this));
        // The editor's error takes precedence and the validation error is the fallback.
        updateErrorMessage(commitPanel.getError(), getValidationError());
        updateSummary();//staged/local selected file count (+1,-2,~0) etc...
        // Registering every input with inputTracker keeps their mnemonics distinct from each other
        // and from the tracked buttons.
        stagedChanges.register(inputTracker);
        localChanges.register(inputTracker);
        commitPanel.register(inputTracker);
        amendCheckbox.register(inputTracker);
        if (mergeCommitButton != null) {
            mergeCommitButton.register(inputTracker);
        }
        signOffCheckbox.register(inputTracker);
        bypassHookCheckbox.register(inputTracker);
        setInitialMessage(initialMessage);

        // Row 0 holds the sash and row 2 the amend checkbox, each spanning all three columns; the
        // merge choice, options toggle and options panel each get a new row appended after a gap.
        GridLayoutBuilder l = GridLayoutBuilder.create(composite, true);
        l.addPreferredColumn();
        l.addGapColumn();
        l.addFillColumn();
        l.addFillRow();
        l.addGapRow();
        l.addRow();
        l.add(left, 0, 0, 1, 3);
        l.add(amendCheckbox, 2, 0, 1, 3);
        if (mergeCommitButton != null) {
            l.addGapRow();
            l.add(mergeCommitButton, l.addRow(), 0);
        }
        l.addLargeGapRow();
        l.add(moreOptions.getControl(), l.addRow(), 0, 1, 3);
        l.addGapRow();
        l.add(optionsPanel,l.addRow(),0,1,3);

        return composite;
    }

    // the window the dialog's messages are shown for
    @NotNull
    CertificateStore getContext() {
        return owner;
    }

    /**
     * The two commit buttons are tracked too, so their mnemonics do not clash with the checkbox
     * ones.
     */
    @Override
    protected void createButtons(@NotNull ButtonBar bar) {
        final Button commitBtn = bar.addButton(getOkLabel(), ButtonType.AFFIRMATION);
        Button commitAndPushBtn = bar.addButton(commitAndPushButton, ButtonType.AFFIRMATION);
        bar.addButton(getCancelLabel(), ButtonType.CANCEL);
        //The default button is the commit button...
        this.setDefaultButton(commitBtn);

        inputTracker.track(commitBtn);
        inputTracker.track(commitAndPushBtn);
    }

    @Override
    protected void setOkEnabled(boolean enabled) {
        // Keeps Commit & Push enabled in step with OK, so both follow the same validation state.
        super.setOkEnabled(enabled);
        commitAndPushButton.setEnabled(enabled);
    }

    public void onModelChanged(FileListModel model) {
        // Unlike the other callers, the validation error goes first here and the editor's error is
        // the fallback.
        updateErrorMessage(getValidationError(), commitPanel.getError());
        updateSummary();
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        // Switching panes swaps the visible control and recounts the summary; ticking amend loads
        // the HEAD message, while unticking leaves the text alone. Error text is refreshed after
        // every change.
        if (editor == stagedChanges || editor == localChanges) {
            updateViewer();
            updateSummary();
        } else if (editor == amendCheckbox) {
            if (amendCheckbox.isSelected()) {
                loadHeadMessage();
            }
        }

        updateErrorMessage(commitPanel.getError(), getValidationError());
    }

    @Override
    protected void configureShell(@NotNull Shell shell) {
        super.configureShell(shell);
        // Restores the options panel's expanded state saved in onClose, collapsed by default.
        moreOptions.setExpanded(preferences.getBoolean("commit.expandOptions", false));
    }

    @Override
    protected void resetCommitPanel() {
        commitPanel.clear();
    }

    @Override
    protected void onCommitPressed() {
        // The OK button commits without pushing; the dialog only ends later when closeDialog calls
        // the base onCommitPressed.
        commit(false);
    }

    @Override
    protected void onClose(int i) {
        preferences.setBoolean("commit.expandOptions", moreOptions.isExpanded());
        //Save editor state
        String currentMessage = commitPanel.getMessage();
        // The history store is written when it already holds non-blank text or when there is no
        // pending-message handler; with a blank store and a handler present, only the handler gets
        // the text.
        if (StringUtil.trimToNull(messageStore.getMessage()) != null || commitHandler == null) {
            messageStore.setMessage(currentMessage);
        }

        if (commitHandler != null) {
            try {
                // A failure to store the pending message is only logged, so closing still
                // continues.
                commitHandler.setMessage(currentMessage);
            } catch (ApiException3 e) {
                LOG.warn(e.getMessage(), e);
            }
        }
        super.onClose(i);
        // The editor is disposed after the base close has run.
        commitPanel.dispose();
    }

    @NotNull
    public String getCommitMessage() {
        return commitMessage;
    }

    @NotNull
    public FileEntries getCommitContext() {
        return commitContext;
    }

    public boolean isIncludeLocalChanges() {
        return includeLocalChanges;
    }

    public boolean isAmend() {
        return amend;
    }

    /**
     * Null unless the push dialog callback ran and a push was started.
     */
    @Nullable
    public PushState getPushProgress() {
        return pushProgress;
    }

    public boolean isMergeCommit() {
        return mergeCommit;
    }

    public boolean isSignOff() {
        return signOff;
    }

    public boolean isBypassHook() {
        return bypassHook;
    }

    /**
     * Creates the commit options panel.
     *
     * @return Options panel consists of sign-off & bypass commit.
     */
    private Composite createOptionsPanel(Composite parent) {
        Composite composite = SwtUtils.createComposite(parent);

        signOffCheckbox = new LabeledCheckbox("Add 'Signed-off-by' signature", composite);
        bypassHookCheckbox = new LabeledCheckbox("Bypass commit hook", composite);

        GridLayoutBuilder l = GridLayoutBuilder.create(composite);
        // The indent column pushes both checkboxes right, into column 1.
        l.addIndentColumn();
        l.addPreferredColumn();
        l.add(signOffCheckbox, l.addRow(), 1);
        l.addGapRow();
        l.add(bypassHookCheckbox, l.addRow(), 1);

        return composite;
    }

    /**
     * Commit or ask if a subset should be committed instead.
     */
    void commitOrConfirm(boolean push) {
        if (pusher == null || !push) {
            commit(push);
        } else {
            // Asks first when both hold: the staged pane is not shown or the filtered local list
            // is non-empty, and the local pane is not shown or its selection differs from all
            // local files. Example: staged pane shown with two filtered local changes, so both
            // parts are true and the user is asked; local pane with every local file selected, so
            // the second part is false and the commit runs directly.
            if ((!stagedChanges.isSelected() || !StatusEntryList.filter(this.local, this.selectionState.includeUntracked(), this.selectionState.includeMissing()).isEmpty()) &&
                    (!localChanges.isSelected() || !getActiveModel().getSelectedEntries().sameFiles(this.local.getEntries()))) {
                ConfirmDialog.confirm(UiTexts.commitTitle(),
                        "Do you want to commit and push just a subset of all changes?",
                        "Your working tree contains more changes than just the selected ones.",
                        "Commit Subset", settings, "commitPushSubset", getContext(), () -> {
                            commit(push);
                        });
            } else {
                commit(push);
            }
        }
    }

    /**
     * Checks if a merge commit needs to be confirmed and does the actual commit.
     */
    private void commit(boolean push) {
        // Reads the pane and message first; a null message aborts before any other choice is
        // recorded.
        includeLocalChanges = localChanges.isSelected();
        commitMessage = commitPanel.getMessage();
        if (commitMessage == null)
            return;
        commitContext = getActiveModel().getSelectedEntries();
        // A ticked but disabled amend checkbox does not count, so a blocked amend is never
        // attempted.
        amend = amendCheckbox.isEnabled() && amendCheckbox.isSelected();
        mergeCommit = mergeCommitButton != null && mergeCommitButton.isSelected();
        signOff = signOffCheckbox.isSelected();
        bypassHook = bypassHookCheckbox.isSelected();
        // In merge mode, a simple commit of only the staged pane while filtered local changes
        // exist needs the user to choose before committing.
        if (!includeLocalChanges && mergeMode && !mergeCommit &&
        !StatusEntryList.filter(local, selectionState.includeUntracked(), selectionState.includeMissing()).isEmpty()) {
            //Ask whether only the staged changes of the merge should be committed
            TwoChoiceDialog checkDialog = new TwoChoiceDialog(UiTexts.commitTitle(), "Do you want to commit just the staged changes of the Merge?",
                    "Your working tree contains unstaged changes, which won't be included in the Merge commit.",
                    "Commit Staged Changes", "Commit All Changes",
                    false, false, getContext());
            // CommitPromptOption resumes with doCommit once the user answers.
            checkDialog.open(new CommitPromptOption(this, push));
        } else {
            doCommit(push);
        }
    }

    /**
     * Does the commit or starts amend check if amending.
     */
    void doCommit(boolean push) {
        if (!amend) {
            doPush(push, false);
        } else {
            // The validator decides whether amending may go on; CommitRunnable then continues to
            // doPush with multiTab true, whereas the plain path passes false.
            commitExecutor.validate(getShell(), getContext(),
                    new CommitRunnable(this, push));
        }
    }

    /**
     * Returns the model of the currently selected changes "table" in the viewer.
     *
     * @return staged or local changes model
     */
    final FileListModel getActiveModel() {
        // Chooses by the control the stack panel shows, not by the radio state; updateViewer keeps
        // the two in step.
        return changesViewer.getTopControl() == stagedControl ? stagedModel : localModel;
    }

    /**
     * Creates the panel listing the staged and local changes to include.
     */
    private void createChangesPanel(Composite parent) {
        Composite composite = SwtUtils.createComposite(parent);
        RadioGroup w = new RadioGroup();
        stagedChanges = new RadioEditor("Staged Changes", w, composite);
        localChanges = new RadioEditor("Local Changes", w, composite);

        changesViewer = new StackPanel(composite);
        summaryLabel = SwtUtils.createLabel(composite);//Set by updateSummary()
        Label hintLabel = InfoDecoration.createInfoLabel(composite);
        hintLabel.setToolTipText("Double-click a file entry to show its changes.");

        SelectionConsumer contextConsumer = new SelectionConsumer(this);
        stagedModel = new FileListModel(DiffEntryTransformer.INSTANCE, contextConsumer);
        stagedControl = stagedModel.createTable(
                200,
                450,
                changesViewer, false);
        // Both lists go through refreshModel, so they share the same filter.
        refreshModel(staged, stagedModel);

        localModel = new FileListModel(DiffEntryTransformer.INSTANCE, contextConsumer);
        // Only the local list can be shown as a tree; the staged list is always a table.
        localControl = treeView ? localModel.createTree(
                200,
                450,
                changesViewer) : localModel.createTable(
                200,
                450,
                changesViewer);
        refreshModel(local, localModel);

        //Enable/Disable panels
        boolean enabled = !staged.isEmpty() && !local.isEmpty();
        stagedChanges.setEnabled(enabled);
        localChanges.setEnabled(enabled);

        //Decide what panel gets shown automatically
        if (isSameState(staged, local) || local.isEmpty() || (filterUnstaged && !staged.isEmpty()) || (selectionState.preferStaged() && !staged.isEmpty())) {
            stagedChanges.select();
        } else {
            localChanges.select();
        }
        // Listeners are added only after this, so the initial select and view update do not reach
        // editorChanged before the rest of the dialog exists.
        updateViewer();

        //register listeners
        stagedChanges.addEditorListener(this);
        localChanges.addEditorListener(this);

        //Commit layout
        GridLayoutBuilder layoutBuilder = GridLayoutBuilder.create(composite);
        layoutBuilder.addPreferredColumn();
        layoutBuilder.addGapColumn();
        layoutBuilder.addPreferredColumn();
        layoutBuilder.addFixedColumn(TextMetrics.charWidth(composite) * 30);
        layoutBuilder.addPreferredColumn();
        layoutBuilder.addSpacerColumn();
        layoutBuilder.addPreferredColumn();
        layoutBuilder.addRow();
        layoutBuilder.addGapRow();
        layoutBuilder.addFillRow();
        layoutBuilder.addGapRow();
        //Positions for panels & labels
        layoutBuilder.add(stagedChanges.getControl(), 0, 0);
        layoutBuilder.add(localChanges.getControl(), 0, 2);
        layoutBuilder.add(summaryLabel, 0, 4);
        layoutBuilder.add(hintLabel, 0, 6);
        layoutBuilder.add(changesViewer, 2, 0, 1, 7);
    }

    private void updateErrorMessage(@Nullable String message, @Nullable String fallback) {
        // The first non-null input wins, normalized by StringUtil.normalize.
        String text = StringUtil.normalize(message != null ? message : fallback);//Get the error text
        // With no other error text, a merge-mode check on the amend and merge-choice states can
        // supply a fixed message.
        if (text == null && mergeCommitButton != null && amendCheckbox.isSelected() && !mergeCommitButton.isSelected()) {
            text = "Can't amend and create a merge commit at the same time.";
        }
        // The second argument is true only when neither input nor the merge check produced any
        // text.
        setErrorMessage(text, message == null && fallback == null && text == null);
    }

    @Nullable
    private String getValidationError() {
        // Only the local pane outside merge mode can fail here, and only with an empty selection;
        // the staged pane and merge mode never produce this error.
        if (!mergeMode && !stagedChanges.isSelected()) {
            return localModel.isSelectionEmpty() ? "Select at least one file to commit." : null;
        }
        return null;
    }

    private void updateViewer() {
        //Refresh viewer depending upon which commit panel is selected
        changesViewer.showControl(stagedChanges.isSelected() ? stagedControl : localControl);
    }

    /**
     * Shows "count file(s) (+added -removed ~modified)" in the summary label.
     */
    private void updateSummary() {
        // Example: two untracked rows and one removed row selected gives "3 files (+2 -1)";
        // nothing selected gives "0 files (~0)".
        FileListModel model = stagedChanges.isSelected() ? stagedModel : localModel;
        Set entries = model.getSelectedRows();
        //Commit list summary counts
        int total = entries.size();
        int addedCount = 0;
        int deletedCount = 0;
        int modifiedCount = 0;
        //Loop selected items
        for (ModelRow item : ((Set<ModelRow>) entries)) {
            StatusRow entry = (StatusRow) item;
            //Working tree & index states of the entry
            WorkingTreeState status = entry.getWorkingTreeState();
            IndexState indexStatus = entry.getIndexState();
            // The checks run in order, so each row lands in exactly one count: added first, then
            // deleted, otherwise modified.
            if (status == WorkingTreeState.UNTRACKED ||
                    indexStatus == IndexState.ADDED) {
                addedCount++;
            } else if (status == WorkingTreeState.MISSING ||
                    indexStatus == IndexState.REMOVED) {
                deletedCount++;
            } else {
                modifiedCount++;
            }
        }
        //Setup string builder to give commit summary count of added,deleted & modified files
        StringBuilder sb = new StringBuilder();
        sb.append(numberFormat.format(total));//Total no. of commit staged/local items
        sb.append(" file");
        if (total != 1) {//Plural of file if more than 1
            sb.append("s");
        }
        sb.append(" (");//open parenthesis
        boolean needBlank = false;
        if (addedCount > 0) {
            sb.append("+");
            sb.append(numberFormat.format(addedCount));
            needBlank = true;
        }
        if (deletedCount > 0) {
            if (needBlank) {
                sb.append(" ");
            }
            sb.append("-");
            sb.append(numberFormat.format(deletedCount));
            needBlank = true;
        }
        // The modified part is also printed when nothing else was, so the parentheses are never
        // empty.
        if (modifiedCount > 0 || addedCount == 0 && deletedCount == 0) {
            if (needBlank) {
                sb.append(" ");
            }
            sb.append("~");
            sb.append(numberFormat.format(modifiedCount));
        }
        sb.append(")");//closing parenthesis
        summaryLabel.setText(sb.toString());
        // Re-layout is needed because the label's text length changes.
        summaryLabel.getParent().layout(true);
    }

    private void refreshModel(StatusEntryList sr, FileListModel model) {
        // includeMissing becomes ChangeFilter's keepStaged and includeUntracked its keepLocal;
        // without filterUnstaged, EntryFilter.ALL keeps every entry.
        boolean staged = this.selectionState.includeMissing();
        boolean modified = this.selectionState.includeUntracked();
        EntryFilter filter = filterUnstaged ? new ChangeFilter(this, staged, modified) : EntryFilter.ALL;
        model.setEntries(sr, filter);
    }

    /**
     * Reads HEAD's message through the repository's layout state, then posts the editor update to
     * the dialog's display with Resolver.asyncExec.
     */
    final void loadHeadMessage() {
        if (headCommit == null) {
            return;
        }
        repository.getLayoutState().execute(() -> {
            try {
                try (ClientSession clientSession = repository.getGitContext().open(this.headCommit.getEntry())) {
                    RepoContext2 repositoryContext = clientSession.getRepository();
                    GitObjectId id = repositoryContext.getHead();
                    // A null HEAD id leaves the editor untouched.
                    if (id == null) {
                        return;
                    }
                    String headMessage = repositoryContext.getCommit(id).getMessage();
                    Resolver.asyncExec(() -> {
                        // The dialog may have closed before this posted task runs.
                        if (isDisposed()) {
                            return;
                        }
                        Runnable replace = () -> commitPanel.replaceMessage(headMessage);
                        String commitMessage = StringUtil.trimToNull(commitPanel.getMessage());//the text already in the editor
                        // Compares after trimming, so text that differs from HEAD only in
                        // surrounding whitespace counts as a match and nothing changes.
                        if (Objects.equals(commitMessage, StringUtil.trimToNull(headMessage))) {//editor text & HEAD matches
                            return;
                        }
                        if (commitMessage == null) {//if the editor is empty then just add HEAD to editor
                            replace.run();
                            return;
                        }
                        String settingsKey = "commit.amend.replaceWarning";
                        // False means the user earlier chose never to replace an entered message,
                        // so the existing text stays.
                        if (!settings.getBoolean(settingsKey, true)) {
                            return;
                        }
                        ConfirmDialog confirm = new ConfirmDialog(MessageKind.QUESTION,
                                getShell(),
                                "Replace entered commit message with the HEAD commit's message?",
                                "If the commit message input field is empty, the HEAD commit's message will be re-used automatically.",
                                "Replace This Time", "Don't Replace", true,
                                "Never replace if a message is already entered", getContext());
                        confirm.open(new ReplaceMessageOption(this, settingsKey, confirm, replace));
                    }, getDisplay());
                }
            } catch (UserCancelledException e) {
                AppLog.LOG.debug("Operation cancelled.");
                AppLog.LOG.trace(e.getMessage(), e);
            } catch (ApiException3 e) {
                AppLog.LOG.debug(e.getMessage(), e);
                ErrorReporter2.report(e, false, getContext());
            }
        });
    }

    /**
     * Shows the push dialog if pushing was requested, otherwise closes the dialog.
     */
    void doPush(boolean push, boolean multiTab) {
        if (pusher != null && push) {
            CertificateStore context = getContext();
            // The push dialog gets CommitOperationCallback, which builds pushProgress and
            // continues with startPush.
            pusher.getPushDialog().show(
                    true,
                    multiTab,
                    new CommitOperationCallback(this, context),
                    context);
        } else {
            closeDialog();
        }
    }

    final void startPush() {
        // Needs a head commit and a pusher; it is reached only through the push dialog callback.
        Assertions.check(headCommit != null && pusher != null);

        // Without push settings the dialog just closes and nothing is pushed.
        if (pushSettings == null) {
            closeDialog();
            return;
        }
        CertificateStore context = getContext();
        PushOperation pushOperation = new PushOperation(
                repository.getGitContext(),
                pushSettings,
                repository.getLayoutState(),
                context);
        // Maps the new commit message to the head commit, which is also the only push target.
        pushOperation.setCommitMessages(Collections.singletonMap(headCommit, commitMessage));
        pushOperation.setTargets(PushOperation.toTargets(Collections.singleton(headCommit)));
        pushOperation.run(new DialogCloser(this), context, context);
        // pushProgress must already hold the state CommitOperationCallback created.
        pushProgress.start(pushOperation);
    }

    final void closeDialog() {
        // Calls the base handler directly, since the overridden onCommitPressed would start a
        // commit again.
        super.onCommitPressed();
    }

    private static boolean isSameState(StatusEntryList obj, StatusEntryList sr) {
        // Compares only which files the two lists name, not their states.
        return new FileEntries(obj.getEntries()).sameFiles(sr.getEntries());
    }

    @Override
    public void notifyChanged(Object o) {
        // Sources that are not a FileListModel pass null; onModelChanged ignores its argument.
        onModelChanged(o instanceof FileListModel ? (FileListModel) o : null);
    }
}
