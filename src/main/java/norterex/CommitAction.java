/*
 * Takes a repository or file selection through to an open commit dialog. performCommit picks the
 * target: a file from the diff view, a set of selected changes, or a whole repository. Every path
 * goes through commitWithRunnable, which handles repositories in rebasing state and asks about
 * Git-Flow master branches before running a deferred task. Helper callbacks that hold this action,
 * such as StateCommitAction and ContinueOrCommitAction, call back into its package-visible methods
 * to open dialogs or continue a rebase. Static helpers evaluate commit checks, validate the user
 * identity and strip comment lines from the final message.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitAction extends AbstractHeaderPanel {

    private static final AppLogger LOG = LoggerFactory.getLogger("norterex.commit");

    /**
     * Read once when the class is initialized, so checkUserIdentity does not see later changes to
     * the setting.
     */
    private static final boolean checkUserIdentityEnabled = new UserValidationSetting().getValue();

    /**
     * Change kinds that make a selected file committable; isEnabledFor checks the same set, so the
     * filter and the enablement test agree.
     */
    private static final Set ignoredPaths = ChangeKind.setOf(ChangeKind.MODIFIED, ChangeKind.UNTRACKED, ChangeKind.REMOVED, ChangeKind.ADDED);

    /**
     * Conflict kinds treated as committable, used the same way as ignoredPaths.
     */
    private static final Set conflictFlags = ConflictKind.setOf(ConflictKind.BOTH_ADDED, ConflictKind.DELETED_BY_US, ConflictKind.DELETED_BY_THEM, ConflictKind.BOTH_MODIFIED);

    /**
     * Removal kinds treated as committable, used the same way as ignoredPaths.
     */
    private static final Set removalTypes = RemovalKind.setOf(new RemovalKind[]{RemovalKind.DELETED, RemovalKind.MISSING});

    /**
     * Supplies the settings passed to scheduled tasks, and the repository, logger and selection
     * used for the log selection in createSigningInfo.
     */
    final CommitEnvironment repositoryManager;

    private final CommitPresenterHolder commitPresenter;

    private final CommitOptionsHolder commitOptions;

    /**
     * Message history handed to each commit dialog; it is package-visible because
     * StateCommitAction passes it back into openStateCommitDialog.
     */
    final CommitMessageHistory commitContext;

    private final RebaseOptionsHolder rebaseOptions;

    private final CommitPreferencesHolder commitPreferences;

    /**
     * Creates the filter built from the committable change, conflict and removal kinds.
     *
     * @return The commit filter
     */

    public static Filter createFilterOptions() {
        return new CompositeFilter(
                ignoredPaths,
                conflictFlags,
                removalTypes,
                false,
                false);
    }

    /**
     * Evaluates the given checks.
     *
     * @param checks Checks to evaluate, may be null
     *
     * @return The first error found, otherwise the first warning found
     */

    @NotNull
    public static BlockResult findFirstError(@Nullable CommitChecks checks) {
        // A null checks object yields a result with neither error nor warning, so callers need no
        // null test of their own.
        if (checks == null) {
            return new BlockResult(null, null);
        }

        String firstWarning = null;

        // Stops at the first check whose evaluation has an error and returns that result
        // unchanged, warning included; otherwise it keeps only the earliest warning. Example:
        // checks giving (null, "w1"), (null, "w2"), ("e", "w3") return ("e", "w3"); without the
        // third check they return (null, "w1").
        for (CommitCheck check : (List<CommitCheck>) checks.getChecks()) {
            BlockResult identityResult = CheckEvaluator.evaluate(check.getTarget(), check.getRule());
            if (identityResult.getFirst() != null) {
                return identityResult;
            }
            if (identityResult.getSecond() != null && firstWarning == null) {
                firstWarning = (String) identityResult.getSecond();
            }
        }

        return new BlockResult(
                null,
                firstWarning
        );

    }

    /**
     * <p>Returns whether or not the user name and email address are configured; if not, an error is shown.</p>
     *
     * <p>If the setting is disabled, the method always returns true.</p>
     *
     * @param entryData        Configuration to check
     * @param certificateStore Context used to show messages
     *
     * @return Whether or not no error has occurred
     */

    public static boolean checkUserIdentity(UserIdentity entryData, CertificateStore certificateStore) {
        if (!checkUserIdentityEnabled) {
            return true;
        }

        String name = entryData.getName();
        String email = entryData.getEmail();
        // Only null is rejected here, so an empty name or email still passes.
        if (name != null && email != null) {
            return true;
        }

        // The dialog is shown with DialogCallback.DUMMY, so nothing runs when it closes; the
        // caller learns of the failure only from the false return.
        Messages.createDialog(
                "Commit",
                "Can't commit because your name or email address is not configured.",
                "You can configure the user name and email in the NorteRex preferences or in the repository settings.",
                false,
                certificateStore
        ).show(DialogCallback.DUMMY);
        return false;
    }

    public CommitAction(
            CommitSelectionModel selectionModel,
            CommitEnvironment repositoryManager,
            @NotNull CommitPresenterHolder commitPresenter,
            @NotNull CommitOptionsHolder commitOptions,
            @NotNull ActionHost refHandler,
            @NotNull CommitMessageHistory commitContext,
            @NotNull RebaseOptionsHolder rebaseOptions,
            @NotNull CommitPreferencesHolder commitPreferences) {
        super(selectionModel, refHandler);

        this.repositoryManager = repositoryManager;
        this.commitPresenter = commitPresenter;
        this.commitOptions = commitOptions;
        this.commitContext = commitContext;
        this.rebaseOptions = rebaseOptions;
        this.commitPreferences = commitPreferences;

        // refresh runs only after every field is assigned, so anything it reaches on this object
        // sees those fields set.
        refresh();
    }

    @Override
    protected void updateToolbar() {
        // Without a single selected repository the state stays NORMAL, so a multi-selection never
        // gets the Continue header.
        RepoState state = RepoState.NORMAL;
        RepoModel repository = getModel().getSingleSelection();
        if (repository != null) {
            state = RepoState.of(repository.getState());
        }

        if (state == RepoState.REBASING) {
            applyHeader(
                    "Continue",
                    "Continue the currently halted Rebase operation.",
                    Icons.rebaseIcon()
            );
        } else {
            // Null text, tooltip and image are used for every state other than rebasing.
            applyHeader(
                    (String) null,
                    (String) null,
                    (Image) null
            );
        }
    }

    /**
     * The first rule that applies decides the result. A file in the diff view enables the action.
     * Otherwise a non-empty file selection enables it only if some entry matches the change,
     * conflict or removal sets, and the selected repository is then not consulted. With no files
     * selected, a single selected repository is enough. Example: selecting only files whose kinds
     * are in none of the sets disables the action even when one repository is selected.
     */
    protected boolean isEnabledFor(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // ----- Some file was selected in the text diff area
        if (model.getDiffSelection().getSelectedFile() != null) {
            return true;
        }

        ChangeSelection changes = model.getFileSelection();
        if (changes.size() > 0) {
            return changes.containsAnyKind(ignoredPaths)
                   || changes.containsAnyConflict(conflictFlags)
                   || changes.containsAnyRemoval(removalTypes);
        }

        return model.getSingleSelection() != null;
    }

    protected boolean isVisibleFor(@NotNull CommitSelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Visibility reads the change selection, whereas isEnabledFor and performCommit read the
        // file selection.
        if (model.getChangeSelection().size() > 0) {
            return true;
        }

        // ----- Some file was selected in the text diff area
        return model.getDiffSelection().getSelectedFile() != null;
    }

    protected void performCommit(@NotNull CommitSelectionModel selectionModel) {
        if (selectionModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // The context taken from services is handed to the dialogs and tasks started below.
        CertificateStore actionContext = services.getContext();

        DiffSelection diffSelection = selectionModel.getDiffSelection();

        // ----- Some file was selected in the text diff area
        if (diffSelection.isSingle()) {
            SelectedFile file = diffSelection.getSelectedFile();
            // When the diff view reports a single selection but has no file, the command does
            // nothing.
            if (file == null) {
                return;
            }
            commitRepository(
                    file.getNode(),
                    actionContext
            );

        } else {

            // Selected files go through commitWithRunnable without a head node. The repository set
            // holds the distinct repositories of the selection, and DeferredTask is the callback
            // that PushCheckRunnable wraps.
            ChangeSelection changes = selectionModel.getFileSelection();
            if (changes.size() > 0) {
                commitWithRunnable(
                        null,
                        collectRepositories(selectionModel),
                        actionContext,
                        new DeferredTask(this,
                                changes,
                                actionContext
                        )
                );
            } else {
                // With no files selected, the whole selected repository is committed.
                commitRepository(
                        selectionModel.getSelectedRepository().toNode(),
                        actionContext
                );
            }
        }

    }

    /**
     * Wraps one repository as a one-element set, so the rebasing and Git-Flow checks apply only to
     * it; the node is also passed as the head node and to DeferredLoad.
     */
    private void commitRepository(NodeRef node, CertificateStore certificateStore) {
        commitWithRunnable(
                node,
                Collections.singleton(node.getRepository()),
                certificateStore, new DeferredLoad(
                        this, node,
                        certificateStore
                )
        );
    }

    void commitRepositoryWithPrompt(NodeRef node, CertificateStore certificateStore) {
        // Runs asynchronously: nothing happens until the executor picks up FileOpenTask, which
        // gets the node in two argument positions along with the current settings.
        services.getExecutor().schedule(new FileOpenTask(
                this,
                node,
                repositoryManager.getSettings(),
                node,
                certificateStore
        ));
    }

    void commitStatus(ChangeSelection changes, CertificateStore certificateStore) {
        Set repositories = NodeRef.pathsOf(changes.getNodes());
        // A repository is chosen only when all changes belong to exactly one repository. For
        // changes spanning two repositories it stays null, and commitChanges then opens the dialog
        // directly instead of scheduling CommitStep.
        RepoModel repository = repositories.size() == 1 ? (RepoModel) repositories.iterator().next() : null;

        TrackingFilter trackingFilter = new TrackingFilter(this);
        // The filter is consulted while the entry list is built; its sawTargetPair flag is read
        // only afterwards.
        StatusEntryList statusEntries = StatusEntryList.fromRepositoryStatus(changes, trackingFilter);

        if (trackingFilter.sawTargetPair) {
            // In that case the explanation dialog is shown and OptionCallback receives what it
            // needs to continue. Returning here keeps commitChanges from also running now.
            Messages.createDialog(
                    Windows.getTitle(),
                    "Local existing files marked for removal have to be committed as staged changes from the working tree root.",
                    "Git does not allow to commit them individually.",
                    false,
                    certificateStore
            ).show(new OptionCallback(
                    this,
                    trackingFilter,
                    statusEntries,
                    repository,
                    certificateStore
            ));

            return;
        }

        commitChanges(
                statusEntries,
                repository,
                certificateStore
        );
    }

    void commitChanges(StatusEntryList statusEntries, @Nullable RepoModel repository, CertificateStore certificateStore) {
        if (repository == null) {
            // Without a single repository the dialog opens at once, with no staged entries, no
            // amend, and no hint, hint field or checks.
            commitWithOptions(
                    null,
                    statusEntries,
                    StatusEntryList.EMPTY,
                    false,
                    null,
                    null,
                    null,
                    new AmendValidator(),
                    certificateStore
            );
            return;
        }

        // With a repository, CommitStep is scheduled instead, carrying the entries and the current
        // settings.
        services.getExecutor().schedule(new CommitStep(
                this,
                repository,
                repositoryManager.getSettings(),
                repository,
                statusEntries
        ));
    }

    private void commitWithRunnable(@Nullable NodeRef headRepository, Set paths, CertificateStore certificateStore, Runnable pushCheckCallback) {
        // Both branches below receive the same PushCheckRunnable, which wraps pushCheckCallback
        // together with the repository set, head node and context.
        PushCheckRunnable checkedRunnable = new PushCheckRunnable(
                this,
                paths,
                headRepository,
                certificateStore,
                pushCheckCallback
        );

        // If any repository is rebasing, the Git-Flow confirmation is skipped and the rebasing
        // flow takes over.
        if (containsState(paths, RepoState.REBASING)) {
            commitWhileRebasing(
                    paths,
                    certificateStore,
                    checkedRunnable);
            return;
        }

        confirmCommitToMaster(
                paths,
                certificateStore,
                checkedRunnable);
    }

    void confirmCommitToMaster(Set paths, CertificateStore certificateStore, Runnable runnable) {

        // Only the first repository whose Git-Flow config forbids direct commits is asked about,
        // and the runnable is then handed to RunnableTask instead of being run here. Example: with
        // repository A (no Git-Flow) and repository B (Git-Flow forbidding direct commits), one
        // dialog naming B's master branch appears.
        for (RepoModel repository : (Set<RepoModel>) paths) {

            GitFlowConfig gitFlowConfig = repository.getGitFlowConfig();

            if (gitFlowConfig != null && !GitFlowConfig.allowsDirectCommit(repository)) {

                new ConfirmDialog(
                        Windows.getTitle(),
                        "Do you want to commit directly to '" + gitFlowConfig.getMasterBranchName() + "'?",
                        "You have Git-Flow configured and committing to the Git-Flow master branch should not happen directly but only with the help of the Git-Flow commands and merging.\n\nIf in doubt, please contact your administrator.",
                        "Commit Anyway",
                        true,
                        null,
                        certificateStore
                ).show(new RunnableTask(
                        this,
                        runnable
                ));
                return;
            }
        }

        // When no repository triggers the dialog, the runnable runs synchronously before this
        // method returns.
        runnable.run();
    }

    final void commitWithOptions(@Nullable RepoModel repository, StatusEntryList statusEntries, StatusEntryList stagedStatusEntries,
                                 boolean amend, @Nullable String hint, @Nullable String hintField,
                                 @Nullable CommitChecks checks, @NotNull AmendValidator amendValidator, CertificateStore certificateStore) {
        if (amendValidator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }

        // An empty list ends here with a message, before any dialog or validator work.
        if (statusEntries.isEmpty()) {
            Dialogs.showMessage(Windows.getTitle(),
                    "There is nothing to commit.",
                    "Neither staged files nor locally changed files were found.",
                    false,
                    certificateStore
            );
            return;
        }

        // When filtering with both flags set leaves nothing and the staged list holds exactly the
        // same items as statusEntries, the entries are replaced by EMPTY. The dialog then receives
        // the staged list and an empty list.
        if (StatusEntryList.filter(statusEntries, true, true).isEmpty()) {
            if (hasSameChanges(
                    stagedStatusEntries,
                    statusEntries)) {
                statusEntries = StatusEntryList.EMPTY;
            }
        }

        // createCommitProcess takes the staged list first. Here amend fills its includeAllChanges
        // slot, false fills its amend slot, and hintField and hint fill its hint and templateId
        // slots.
        CommitDialog dialog = createCommitProcess(
                stagedStatusEntries,
                statusEntries,
                amend,
                false,
                commitContext,
                repository,
                true,
                hintField,
                checks,
                hint,
                amendValidator,
                certificateStore
        );

        // The completion task is attached after the dialog is built and receives the dialog and
        // hintField.
        dialog.setCompletionTask(new CommitCompletion(
                this,
                dialog,
                hintField
        ));
    }

    void commitInState(RepoState state, Set paths, @Nullable NodeRef node, CertificateStore certificateStore) {
        String stateLabel = state.getLabel();

        // Several repositories are refused outright. paths must hold exactly one RepoModel, which
        // StateCommitAction relies on when it takes the first element.
        if (paths.size() != 1) {
            Dialogs.showError("Commit",
                    "Can't commit to multiple repositories in '" + stateLabel + "' state.",
                    "Please perform individual commits for repositories in '" + stateLabel + "' state.",
                    false,
                    certificateStore
            );
            return;
        }

        String hint;
        // The hint is left out only when the node is known and its staging info is complete; a
        // null node always produces the hint. Example: for a state labelled X with a partial
        // staging selection, the hint ends with "necessary in 'X' state."
        if ((node != null) && node.getStagingInfo().isComplete()) {
            hint = null;
        } else {
            hint = "All staged changes have been selected for commit, as this is necessary in '" + stateLabel + "' state.";
        }

        // The scheduled task uses the repository's own node, whatever node was passed in.
        NodeRef repositoryNode = ((RepoModel) paths.iterator().next()).toNode();

        services.getExecutor().schedule(new StateCommitAction(
                this,
                repositoryNode,
                repositoryManager.getSettings(),
                state,
                paths,
                hint,
                certificateStore
        ));
    }

    private void commitWhileRebasing(Set paths, CertificateStore certificateStore, Runnable pushCheckCallback) {
        // Only one repository is allowed while rebasing; otherwise an error tells the user to
        // continue or abort the rebase first.
        if (paths.size() != 1) {
            Dialogs.showError(Windows.getTitle(),
                    "Can't commit to repositories in 'rebasing' state.",
                    "Please continue or abort the rebase.",
                    false,
                    certificateStore
            );
            return;
        }

        RepoModel repository = (RepoModel) paths.iterator().next();

        // The scheduled lambda opens a repository handle to read its flags and returns a UI task
        // instead of showing dialogs itself. try-with-resources closes the handle before any
        // dialog is created.
        services.getExecutor().schedule((RepoHandleProvider handleProvider, ProgressHandle progressHandle, TaskCallback callback, CertificateStore actionContext) -> {

            boolean nothingToCommit;
            try (RepoHandle repoHandle = handleProvider.open(repository)) {
                // Nothing to commit means the DIRTY flag is absent.
                nothingToCommit = repoHandle.getFlags().lacks(RepoFlag.DIRTY);
            }

            if (nothingToCommit) {
                // With a clean tree only continuing is offered. The dialog uses the executor's
                // context, while the callback gets the original one.
                return certificateContext1 -> new ConfirmDialog(
                        RebaseTexts.getRebaseTitle(),
                        "Do you want to continue the rebase?",
                        "The repository is in 'rebasing' state, but there is nothing to commit, so you may just continue the Rebase",
                        "Continue Rebase",
                        false,
                        null,
                        actionContext
                ).show(new ContinueRebaseCallback(
                        this,
                        repository,
                        certificateStore
                ));
            }

            // A non-null task from RebaseTask.prepare is returned in place of the choice dialog.
            UiTask beforeTask = RebaseTask.prepare(repository);
            if (beforeTask != null) {
                return beforeTask;
            }

            // Otherwise the user chooses. ContinueOrCommitAction continues the rebase on the first
            // choice, and on the second it runs pushCheckCallback, the PushCheckRunnable, to
            // create an additional commit.
            return certificateContext1 -> new ChoiceDialog(
                    RebaseTexts.getRebaseTitle(),
                    "Do you want to continue the rebase or create an additional commit?",
                    "The repository is in 'rebasing' state. Instead of creating an additional commit as part of your rebased commits, you will usually just want continue the rebase.",
                    "Continue Rebase",
                    "Create Commit",
                    true,
                    false,
                    actionContext
            ).show(new ContinueOrCommitAction(
                    this,
                    repository,
                    certificateStore,
                    pushCheckCallback
            ));
        });
    }

    void continueRebase(RepoModel repository, CertificateStore certificateStore) {
        // Executes RebaseTask with the shared rebase options, under a command carrying the rebase
        // title and the git.rebase help topic.
        services.getExecutor().execute(
                new RebaseTask(repository,
                        rebaseOptions,
                        certificateStore
                ),
                new Command(RebaseTexts.getRebaseTitle())
                        .setHelp(HelpTopics.create("git.rebase", services.getHelpContext())));
    }

    void confirmDetachedHead(Set<RepoModel> paths, CertificateStore certificateStore, Runnable runnable) {
        boolean detachedHeadFound = false;

        // A repository counts as detached when it has a head commit but no current branch. A
        // repository without a head commit is not detached. The scan stops at the first match, so
        // one dialog covers all repositories.
        for (RepoModel model : paths) {
            if ((model.getHeadCommit() != null) && (model.getCurrentBranch() == null)) {
                detachedHeadFound = true;
                break;
            }
        }

        if (!detachedHeadFound) {
            runnable.run();
            return;
        }

        // The runnable runs only through DetachedHeadAction when the user confirms.
        new ConfirmDialog(
                       Windows.getTitle(),
                        "Do you want to commit to a detached HEAD?",
                       "The repository HEAD currently does not point to branch, but directly refers to a commit (SHA). When committing, the newly created commit will only be reachable by its SHA and hence may get lost easily.\n\nInstead of committing now, you should first create a branch for your current HEAD and commit afterwards.",
                       "Commit Anyway",
                       true,
                       null,
                       certificateStore
        ).show(new DetachedHeadAction(
                this,
                runnable
        ));
    }

    final void openStateCommitDialog(RepoState state, StatusEntryList statusEntries, RepoModel repository,
                                     @Nullable String hint, @Nullable CommitChecks checks, CommitMessageHistory messageHistory,
                                     @Nullable String templateId, CertificateStore certificateStore) {

        // A copy of the entries fills the first list, includeAllChanges is true, amend is set only
        // for MERGING, and hideCopyButton is false. The copy flag computed in createCommitProcess
        // is therefore false here.
        CommitDialog dialog = createCommitProcess(
                StatusEntryList.copyOf(statusEntries),
                statusEntries,
                true,
                state == RepoState.MERGING,
                commitContext,
                repository,
                false,
                hint,
                checks,
                templateId,
                new AmendValidator(),
                certificateStore
        );

        // StateCommitCompletion gets hint as its template, and buildCommitMessage uses that
        // template to decide whether to strip comment lines.
        dialog.setCompletionTask(new StateCommitCompletion(
                this,
                dialog,
                hint,
                messageHistory,
                state,
                statusEntries,
                repository
        ));
    }

    private CommitDialog createCommitProcess(@NotNull StatusEntryList statusEntries, @NotNull StatusEntryList stagedStatusEntries,
                                             boolean includeAllChanges, boolean amend,
                                             @NotNull CommitMessageHistory messageHistory, @Nullable RepoModel repository,
                                             boolean hideCopyButton, @Nullable String hint, @Nullable CommitChecks checks,
                                             @Nullable String templateId, @NotNull AmendValidator amendValidator, @NotNull CertificateStore certificateStore) {
        // Gathers what the dialog needs: committers from both lists, a validator check, the
        // pending message, the candidate messages and the signing info. Each null-check message
        // reports the failing parameter's position, not its name.
        if (statusEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (stagedStatusEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (messageHistory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (amendValidator == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        }
        if (certificateStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "11"));
        }

        ToolItemList committers = collectCommitters(
                statusEntries,
                stagedStatusEntries
        );

        // A lone committer exists only when the combined list has exactly one item; only then is a
        // pending message looked up.
        ToolItem loneCommitter = committers.size() == 1 ? committers.iterator().next() : null;

        // The validator sees the lone committer or null, the committer count and the amend flag,
        // before any message work starts.
        amendValidator.validateRepository(
                loneCommitter,
                committers.size(),
                amend
        );

        List pendingConflicts = new ArrayList<>();

        PendingCommitMessage pendingMessage = loneCommitter != null ? createMessageSource(loneCommitter) : null;

        // name labels the last message source added and is used only for the log line. message
        // takes the hint first, then the pending message, then the merge message. Example: with no
        // hint, no pending message and a merge message in CHERRY_PICKING state, name is
        // "Cherry-Picking Message" and that merge message becomes the default.
        String name = "notes";
        String message = hint;
        if (message == null && pendingMessage != null) {
            message = pendingMessage.getMessage();
            if (message != null) {
                name = "Pending Message";
                pendingConflicts.add(new BlockResult(
                        name,
                        message
                ));
            }
        }

        // A hint is offered as a "Template" entry. The pending entry is added only without a hint,
        // so at most one of the two appears.
        if (hint != null) {
            pendingConflicts.add(new BlockResult(
                    "Template",
                    hint
            ));
        }

        if (repository != null) {
            String mergeMessage = repository.getMergeInfo().getMessage();
            if (mergeMessage != null) {
                RepoState state = RepoState.of(repository.getState());
                // Any state other than cherry-picking or reverting labels the message as a merge
                // message.
                name = state == RepoState.CHERRY_PICKING ? "Cherry-Picking Message" : (state == RepoState.REVERTING ? "Reverting Message"
                                                                                                : "Merge Message");
                pendingConflicts.add(new BlockResult(
                        name,
                        mergeMessage
                ));
                // A merge message becomes the default only when neither a hint nor a pending
                // message supplied one.
                if (message == null) {
                    message = mergeMessage;
                }
            }
        }

        // setDefaultMessage runs even with a null message; the log line is written only if the
        // history then holds a non-blank message.
        messageHistory.setDefaultMessage(message);
        if (!StringUtil.isBlank(messageHistory.getMessage())) {
            LOG.info("Commit message from " + name);
        }

        // History entries follow the fixed entries. The normalized text serves as each entry's
        // label, and a message that normalizes to empty text is left out.
        for (String pastMessage : (List<String>) messageHistory.getHistory()) {

            String identifier = CommitMessageHistory.normalizeWhitespace(pastMessage);

            if (identifier.length() > 0) {
                pendingConflicts.add(new BlockResult(
                        identifier,
                        pastMessage
                ));
            }
        }

        CommitContext signingInfo = createSigningInfo(repository);

        // The fifth argument is true only when not amending and hideCopyButton is true:
        // amend=false with hide=true gives true, and amend=true always gives false.
        return new CommitDialog(
                statusEntries,
                stagedStatusEntries,
                includeAllChanges,
                amend,
                !(amend || !hideCopyButton),
                templateId,
                messageHistory,
                pendingMessage,
                hint,
                pendingConflicts,
                checks,
                commitPresenter,
                commitOptions,
                repository,
                signingInfo,
                amendValidator,
                commitPresenter.getDialogSettings(),
                services.getDialogOwner(),
                commitPreferences,
                certificateStore
        );
    }

    @Nullable
    private CommitContext createSigningInfo(@Nullable RepoModel repository) {
        // Returns null unless the repository has remote branch info and a current branch. A target
        // found by findTarget is used first; otherwise the branch's tracking entry is used if it
        // has a remote. Both cases build a filter holding the branch and a log selection over the
        // repository's current branch.
        if (repository == null) {
            return null;
        }

        RemoteBranchInfo remoteBranchInfo = repository.getRemoteBranchInfo();
        if (remoteBranchInfo == null) {
            return null;
        }

        Branch branch = remoteBranchInfo.getCurrentBranch();
        if (branch == null) {
            return null;
        }

        BlockResult infoResult = remoteBranchInfo.findTarget(
                branch,
                null,
                true,
                true
        );
        if (infoResult != null) {
            CommitBranchFilter filter = new CommitBranchFilter();
            filter.add(branch);
            LogSelection selection = LogSelection.create(
                    Collections.singletonMap(repository, Collections.singletonList(Branch.CURRENT)),
                    false,
                    repositoryManager.getRepository(),
                    repositoryManager.getLogger(),
                    repositoryManager.getSelection()
            );
            // The target is the second value of the found result, cast to BranchTarget.
            return new CommitContext(
                    (BranchTarget) infoResult.getSecond(),
                    filter,
                    selection);
        }

        BranchTracking tracking = remoteBranchInfo.getTracking(branch);
        // A tracking entry without a remote yields null, the same as having no tracking entry at
        // all.
        if (tracking != null) {
            CommitBranchFilter filter = new CommitBranchFilter();
            if (tracking.getRemote() != null) {
                filter.add(branch);
                LogSelection selection = LogSelection.create(
                        Collections.singletonMap(repository, Collections.singletonList(Branch.CURRENT)),
                        false,
                        repositoryManager.getRepository(),
                        repositoryManager.getLogger(),
                        repositoryManager.getSelection()
                );
                return new CommitContext(
                        tracking.getTarget(),
                        filter,
                        selection
                );
            }
        }

        return null;
    }

    // Drops the comment lines from the commit message if the template contains any
    static String buildCommitMessage(@Nullable String templateId, @NotNull CommitDialog dialog) {
        if (dialog == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        String commitMessage = dialog.getCommitMessage();
        // Without a template, the dialog's message is returned untouched.
        if (templateId == null) {
            return commitMessage;
        }

        boolean containsCommentLine = false;
        // Only the template decides whether stripping happens. If none of its lines counts as a
        // comment for the dialog's panel, the message is kept as is, even if it has comment-like
        // lines.
        for (String line : StringUtil.split(
                templateId, "\n",
                false)) {
            if (dialog.commitPanel.isComment(line)) {  // core.commentChar, as the dialog's editor
                containsCommentLine = true;
                break;
            }
        }

        if (!containsCommentLine) {
            return commitMessage;
        }

        // Example, with '#' as the comment character: template "# help" and message "Fix\n#
        // note\nMore" give "Fix\nMore"; the kept lines are rejoined with single newlines.
        StringBuilder builder = new StringBuilder();

        for (String line : StringUtil.split(
                commitMessage, "\n",
                false)) {
            if (dialog.commitPanel.isComment(line)) {  // core.commentChar, as the dialog's editor
                continue;
            }

            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(line);
        }

        return builder.toString();
    }

    private static boolean isCommentLine(String value) {
        return value.startsWith("#");
    }

    @NotNull
    private static PendingCommitMessage createMessageSource(ToolItem toolItem) {
        // Tries load first and falls back to open when loading throws MessageLoadException. A null
        // from either call becomes an IllegalStateException, so callers never receive null.
        ProjectEntry2 project = toolItem.getEntry();

        try {
            PendingCommitMessage message = PendingCommitMessage.load(project);
            if (message == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return message;
        } catch (MessageLoadException exception) {
            PendingCommitMessage message = PendingCommitMessage.open(project);
            if (message == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return message;
        }
    }

    private static ToolItemList collectCommitters(StatusEntryList statusEntries, StatusEntryList allStatusEntries) {
        // Appends the committers of the first list, then those of the second, skipping a null
        // list.
        ToolItemList committers = new ToolItemList();
        if (statusEntries != null) {
            committers.addAll(committersOf(statusEntries));
        }
        if (allStatusEntries != null) {
            committers.addAll(committersOf(allStatusEntries));
        }
        return committers;
    }

    @NotNull
    private static ToolItemList committersOf(StatusEntryList statusEntries) {
        ToolItemList items = new ToolItemList();

        // Adds one RepositoryToolItem in DEFAULT mode for each repository that collectRepos finds
        // among the entries' items.
        for (RepoModel model : (Set<RepoModel>) RepoModel.collectRepos(statusEntries.getItems().getElements())) {
            RepositoryToolItem item = new RepositoryToolItem(
                    model,
                    ItemMode.DEFAULT
            );
            items.add(item);
        }

        if (items == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return items;
    }

    static boolean containsState(Set<RepoModel> paths, RepoState state) {
        // Returns true as soon as any repository's state maps to the given state; an empty set
        // gives false.
        for (RepoModel repository : paths) {
            if (RepoState.of(repository.getState()) == state) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasSameChanges(StatusEntryList statusEntries, StatusEntryList allStatusEntries) {
        ToolItemList changes = statusEntries.getItems();
        ToolItemList otherChanges = allStatusEntries.getItems();
        // The lists count as equal when each contains all items of the other, regardless of order.
        return changes.containsAll(otherChanges) && otherChanges.containsAll(changes);
    }

    private static Set collectRepositories(CommitSelectionModel model) {
        Set repositories = new HashSet<>();

        // A file in the diff view takes priority and only its repository is returned. Otherwise
        // each selected node adds its repository, and the HashSet keeps one entry per equal
        // repository.
        SelectedFile file = model.getDiffSelection().getSelectedFile();

        if (file != null) {
            repositories.add(file.getRepository());
        } else {
            for (NodeRef nodeFile : (Collection<NodeRef>) model.getFileSelection().getNodes()) {
                repositories.add(nodeFile.getRepository());
            }
        }

        return repositories;
    }

    @Override
    protected boolean isActionEnabled(@NotNull SelectionModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // These base-class hooks each cast the model, so a model of another type fails with
        // ClassCastException.
        return isEnabledFor((CommitSelectionModel) model);
    }

    @Override
    protected boolean isActionVisible(@NotNull Object model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return isVisibleFor((CommitSelectionModel) model);
    }

    @Override
    protected void performAction(@NotNull Object model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        performCommit((CommitSelectionModel) model);
    }
}
