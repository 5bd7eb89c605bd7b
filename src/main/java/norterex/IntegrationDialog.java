/*
 * Builds a modal, resizable dialog whose radio group and check boxes start from the remembered
 * merge options, limited by whether rebase and push are possible here. Two listeners keep the
 * message editable only for squash and the delete option only while pushing. When the dialog is
 * closed with Integrate, finish() copies the widget states into plain fields, writes them back
 * into the options and makes them readable through the getters. Until then the getters return
 * false, and the message given to the constructor.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// Asks how to integrate a pull request: merge, squash (with a commit message) or rebase; and whether to push the
// result and delete the source branch on the remote. The choices are remembered in the merge options.
final class IntegrationDialog extends BaseDialog {
    private final PullRequest pullRequest;
    private final MergeOptions options;
    private final boolean canPush;
    private final boolean rebaseAvailable;
    private final Interactor interactor;
    private final String localName;
    private final String remoteName;
    private final ConnectionSettings repository;
    /**
     * Starts as the proposed squash message and is replaced by the edited text in finish(), even
     * when squash was not chosen.
     */
    private String commitMessage;
    /**
     * The chosen integration, set only in finish(); the widget fields below exist only once
     * createContent has run.
     */
    private boolean rebase;
    private boolean squash;
    private boolean pushAfter;
    private boolean deleteSource;
    private Button rebaseButton;
    private Button squashButton;
    private Text messageText;
    private Button pushCheck;
    private Button deleteCheck;

    IntegrationDialog(@NotNull PullRequest pullRequest, @NotNull MergeOptions options, boolean canPush, @NotNull String commitMessage, boolean rebaseAvailable,
                      @NotNull Interactor interactor, @NotNull String localName, @NotNull String remoteName, @NotNull CertificateStore owner,
                      @NotNull ConnectionSettings repository) {
        super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, owner);
        this.pullRequest = pullRequest;
        this.options = options;
        this.canPush = canPush;
        this.commitMessage = commitMessage;
        this.rebaseAvailable = rebaseAvailable;
        this.interactor = interactor;
        this.localName = localName;
        this.remoteName = remoteName;
        this.repository = repository;
        setTitle(Titles.getTitle());
        setOkLabel("Integrate");
    }

    // opens the dialog; the action runs when it is closed with Integrate
    void setOnAccept(@NotNull BackgroundAction action) {
        show(action);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        new Label(composite, SWT.WRAP).setText("Integrate pull request '" + pullRequest.getTitle() + "' into '" + pullRequest.getTargetBranch().getShortName()
                                               + "' of " + localName + " (" + repository.getDisplayName() + ").");
        Link link = new Link(composite, SWT.NONE);
        link.setText("<a>Show the pull request</a>");
        link.addListener(SWT.Selection, e -> interactor.show(pullRequest));
        // The three radios share one parent, so SWT keeps exactly one of them selected.
        Button mergeButton = new Button(composite, SWT.RADIO);
        mergeButton.setText("Merge (create a merge commit)");
        squashButton = new Button(composite, SWT.RADIO);
        squashButton.setText("Squash into one commit:");
        messageText = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
        messageText.setText(commitMessage);
        GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
        messageData.heightHint = 120;
        messageData.widthHint = 480;
        messageText.setLayoutData(messageData);
        rebaseButton = new Button(composite, SWT.RADIO);
        rebaseButton.setText("Rebase (apply the commits on top of the target branch)");
        // Without rebase support the option cannot be chosen, and a remembered rebase choice is
        // ignored below.
        rebaseButton.setEnabled(rebaseAvailable);
        pushCheck = new Button(composite, SWT.CHECK);
        pushCheck.setText("Push the result to " + remoteName);
        pushCheck.setEnabled(canPush);
        // A remembered push preference only counts when pushing is possible here.
        pushCheck.setSelection(canPush && options.isPushAfter());
        deleteCheck = new Button(composite, SWT.CHECK);
        deleteCheck.setText("Delete source branch '" + pullRequest.getSourceBranch().getShortName() + "' on " + remoteName);
        deleteCheck.setSelection(options.isDeleteSource());
        // Rebase takes precedence, then squash, then merge. With rebase and squash both
        // remembered, rebase wins if it is available and squash if it is not. With neither
        // remembered, merge is selected.
        boolean rebaseChosen = rebaseAvailable && options.isRebase();
        rebaseButton.setSelection(rebaseChosen);
        squashButton.setSelection(!rebaseChosen && options.isSquash());
        mergeButton.setSelection(!rebaseButton.getSelection() && !squashButton.getSelection());
        // Choosing another radio deselects squash, which SWT also reports to it as a Selection
        // event, so the message field is disabled again.
        squashButton.addListener(SWT.Selection, e -> updateEnablement());
        pushCheck.addListener(SWT.Selection, e -> updateEnablement());
        // Sets the initial enabled states, as the listeners only run on later clicks.
        updateEnablement();
        return composite;
    }

    private void updateEnablement() {
        messageText.setEnabled(squashButton.getSelection());
        deleteCheck.setEnabled(pushCheck.getSelection());
    }

    @Override
    protected void finish() {
        rebase = rebaseButton.getSelection();
        squash = squashButton.getSelection();
        commitMessage = messageText.getText();
        pushAfter = pushCheck.getSelection();
        // A checked delete box counts only when pushing: with push off it is stored as false.
        deleteSource = pushAfter && deleteCheck.getSelection();
        // Stored before super.finish() so the next dialog starts from these choices.
        options.set(rebase, squash, pushAfter, deleteSource);
        super.finish();
    }

    boolean isRebase() {
        return rebase;
    }

    boolean isSquash() {
        return squash;
    }

    @NotNull
    String getCommitMessage() {
        return commitMessage;
    }

    boolean isPushAfter() {
        return pushAfter;
    }

    boolean isDeleteSource() {
        return deleteSource;
    }
}
