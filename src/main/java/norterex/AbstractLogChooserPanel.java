/*
 * A dialog base class that shows a commit list and lets subclasses validate and read what the user
 * picked in it. The list is created in the constructor and filled by refreshAndRun during load.
 * When that refresh finishes, RunAndEnableTask runs the completion action and marks the dialog
 * loaded. The OK button is enabled only once loading is done and validation has allowed it.
 * validateContent hands the same list to the subclass's populate. The list is disposed whenever
 * the dialog reports a state change.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractLogChooserPanel extends ValidatedMessageDialog {

    /**
     * One panel per dialog. It is the one argument passed to populate, the target of attachFilter
     * and the default action, and it is disposed in onStateChanged.
     */
    private final CommitListPanel treeController;

    protected abstract void populate(CommitListPanel branchTable) throws ValidationException;

    /**
     * Same as the constructor below with drawTopSeparator fixed to false.
     */
    protected AbstractLogChooserPanel(
            @NotNull ConnectionSettings src,
            @NotNull String title,
            @NotNull String message,
            @Nullable Image icon,
            @Nullable DataGraph model,
            @NotNull LogChooserContext context,
            @NotNull CertificateStore contentContext
    ) {
        super(268437616, title, message, icon,
                contentContext);
        // PanelCallbacks gets this dialog while the subclass constructor has not run yet, so
        // subclass fields are still unset if the callbacks use them this early.
        this.treeController = new CommitListPanel(src,context,model, false, new PanelCallbacks(this),contentContext);
    }

    protected AbstractLogChooserPanel(
            @NotNull ConnectionSettings src,
            @NotNull String title,
            @NotNull String message,
            @Nullable Image icon,
            @Nullable DataGraph model,
            @NotNull LogChooserContext context,
            boolean drawTopSeparator,
            @NotNull CertificateStore contentContext
    ) {
        super(268437616, title, message, icon,
                contentContext);
        this.treeController = new CommitListPanel(src,context,model, drawTopSeparator,new PanelCallbacks(this),contentContext);
    }

    @Override
    protected final void validateContent() throws ValidationException {
        // Declared final so validation always goes through populate. A ValidationException thrown
        // there passes straight out to the caller of validateContent.
        populate(this.treeController);
    }

    @Override
    protected final void load() {
        super.load();
        // The completion action is fetched now, but it only runs after the refresh has finished.
        final Runnable afterLoadRunnable = getCompletionAction();
        // RunAndEnableTask runs the action, then sets loaded and reapplies the stored enabled
        // flag. This is what finally turns OK on.
        treeController.refreshAndRun(new RunAndEnableTask(this,afterLoadRunnable));
    }

    /**
     * enabled holds what validation last asked for, and loaded becomes true after the first
     * refresh. For example, setOkEnabled(true) before loading applies false. RunAndEnableTask
     * later applies true.
     */
    boolean enabled = true, loaded = false;
    @Override
    protected final void setOkEnabled(boolean okEnabled) {
        this.enabled = okEnabled;
        applyEnabled(loaded && enabled);
    }

    /**
     * The only path to the superclass's OK state. RunAndEnableTask calls it directly, skipping the
     * loaded check.
     */
    protected void applyEnabled(boolean okEnabled) {
        super.setOkEnabled(okEnabled);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Runs after the superclass has handled the state, for every state value.
        this.treeController.dispose();
    }

    protected @NotNull Runnable getCompletionAction() {
        // By default nothing runs after the first refresh. Override to act on the loaded list.
        return EmptyActions.NO_OP;
    }

    protected final CommitListPanel getTreeController() {
        return this.treeController;
    }

    protected Control createControl(Composite parent) {
        Control control = this.treeController.createControl(parent);

        // The default action is added only after the panel's control exists.
        this.treeController.addAction(createDefaultAction());

        // Every selection change in the list reruns validation through onSettingsChanged.
        this.treeController.getItemList().addSelectionListener((ViewSelectionListener)()->{
            onSettingsChanged();
        });

        return control;
    }

    protected MenuBuilder createDefaultAction() {
        return defaultAction();
    }

    protected void onSettingsChanged() {
        isValid();
    }

    protected void attachFilter(ButtonGroup group) {
        this.treeController.attachButton(group);
    }

    @Nullable
    private String infoText;

    // the hint shown in place of the dialog's message (set before the dialog is shown)
    protected final TextSink getInfoArea() {
        return text -> infoText = text;
    }

    @Override
    protected void createControls(@NotNull Shell shell) {
        super.createControls(shell);
        // When no text was given, the superclass's detail text is left as it is.
        if (infoText != null) {
            setDetails(infoText);
        }
    }

    // OK: the selection is taken over (captureSelection) before the list is disposed
    @Override
    protected void saveInput() {
        captureSelection();
    }

    // takes over what the dialog returns from the selected commit; subclasses add theirs
    protected void captureSelection() {
    }
}
