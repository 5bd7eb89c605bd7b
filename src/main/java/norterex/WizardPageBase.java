/*
 * Builds a licence-choice page of three radio options, each with a wrapped description, plus an
 * e-mail field that is enabled only for the non-commercial choice and a status label driven by the
 * ProgressHandle callbacks. When the wizard asks the page to apply, the wizard's continuation is
 * stored in pendingSuccess and the work is dispatched by the selected option. Evaluation checks
 * expiry and starts the trial, installation just advances the wizard, and non-commercial
 * registration sends an asynchronous request whose answer comes back on the UI thread.
 * createControl must run before applyChanges, since the option and text fields are null until
 * then.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The licence type page of the setup: evaluation (starts the trial), a purchased licence file, or
// a non-commercial licence registered with the licence server. A licence file is given on the RegisterPage that follows.
public abstract class WizardPageBase extends WizardPage implements ProgressHandle {
    private final String header;
    private final RegisterPage registerPage;
    private final int height;
    private final LicenseTextProvider texts;
    private final File preselectedFile;
    private final LicenseSettings settings;
    private final String nonCommercialText;
    private Button evaluationOption;
    private Button registeredOption;
    private Button nonCommercialOption;
    private Text emailText;
    private Label searchLabel;
    /**
     * Holds the wizard's continuation across the asynchronous licence request; proceed clears it,
     * so it runs at most once per applyChanges.
     */
    private Runnable pendingSuccess;

    protected WizardPageBase(@NotNull String title, @NotNull String header, @NotNull WizardBase wizard, @NotNull LicenseStore store,
                             @NotNull ActionContext actionContext, int height, @NotNull LicenseTextProvider texts,
                             @Nullable File preselectedFile, @NotNull LicenseSettings settings, @NotNull String nonCommercialText) {
        super(title, wizard);
        this.header = header;
        // The wizard must be a SetupWizard and actionContext a CertificateStore, otherwise these
        // casts throw ClassCastException while the page is being constructed.
        this.registerPage = new RegisterPage(preselectedFile, store, new CheckSchedule(), new ProxyConfig(), new LicenseValidator(), new LicenseParser(),
            (SetupWizard)wizard, (CertificateStore)actionContext);
        this.height = height;
        this.texts = texts;
        this.preselectedFile = preselectedFile;
        this.settings = settings;
        this.nonCommercialText = nonCommercialText;
    }

    @Override
    public String getDescription() {
        return header + "\n\nPlease select how you want to use " + ProductInfo.getName() + ".";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        // Option and description rows span all three columns; the e-mail row is a one-column label
        // followed by a text spanning two.
        composite.setLayout(new GridLayout(3, false));
        final GridData compositeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        compositeData.heightHint = height;
        composite.setLayoutData(compositeData);

        evaluationOption = createOption(texts.getEvaluationTitle(), texts.getTrialDescription(), composite);

        registeredOption = createOption(texts.getRegisteredLabel(), texts.getLicenseDescription(), composite);

        nonCommercialOption = createOption(texts.getNonCommercialLabel(), texts.getNonCommercialDescription(), composite);
        new Label(composite, SWT.NONE).setText("E-mail:");
        emailText = new Text(composite, SWT.BORDER);
        final GridData emailData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        emailData.horizontalSpan = 2;
        emailText.setLayoutData(emailData);
        final String email = ProductInfo.getRegistration();
        if (email != null) {
            emailText.setText(email);
        }

        searchLabel = new Label(composite, SWT.NONE);
        final GridData searchData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        searchData.horizontalSpan = 3;
        searchData.verticalIndent = 10;
        searchLabel.setLayoutData(searchData);

        // SWT radio buttons in one parent are mutually exclusive, so a single listener per button
        // keeps the e-mail field in step with whichever option is chosen.
        for (Button option : new Button[]{evaluationOption, registeredOption, nonCommercialOption}) {
            option.addListener(SWT.Selection, e -> updateEnablement());
        }
        final Button selected = preselectedFile != null ? registeredOption : evaluationOption;
        selected.setSelection(true);
        // Called directly because a programmatic setSelection sends no Selection event.
        updateEnablement();
        return composite;
    }

    @Override
    public Control getControl() {
        return evaluationOption;
    }

    // The search for the Git installation that runs while this page is shown started or finished.
    @Override
    public void setDone(boolean done) {
        // The search may report before createControl has run or after the page is disposed, hence
        // the null and disposed checks.
        if (searchLabel != null && !searchLabel.isDisposed()) {
            searchLabel.setText(done ? "" : "Looking for a Git installation...");
        }
    }

    // The search for the Git installation has come to value of maxValue steps.
    @Override
    public void setProgress(long value, long maxValue) {
        if (searchLabel != null && !searchLabel.isDisposed()) {
            // For example, value 3 and maxValue 10 give "Looking for a Git installation...
            // (3/10)".
            searchLabel.setText("Looking for a Git installation... (" + value + "/" + maxValue + ")");
        }
    }

    // The wizard the page belongs to.
    @NotNull
    public WizardBase getParent() {
        return getWizard();
    }

    @Override
    protected void applyChanges(@NotNull Runnable onSuccess) {
        // Stored before dispatching because the non-commercial path calls proceed later from an
        // asynchronous callback.
        pendingSuccess = onSuccess;
        // Tells the wizard whether the licence file page is part of the flow; only the registered
        // option needs it.
        getWizard().showPage(registerPage, registeredOption.getSelection());
        if (evaluationOption.getSelection()) {
            onEvaluate();
        } else if (registeredOption.getSelection()) {
            onInstall();
        } else {
            onRegisterNonCommercial();
        }
    }

    // Starts (or continues) the evaluation period.
    protected void onEvaluate() {
        // On expiry an error is shown and the continuation is not run, so the wizard stays on this
        // page.
        if (settings.isExpired(Environment2.get())) {
            getWizard().showError(getTitle(), "Your evaluation period has expired.\n\nPlease purchase a license to continue using " + ProductInfo.getName() + ".");
            return;
        }
        settings.startTrial();
        proceed();
    }

    // Goes on to the RegisterPage, which takes the licence file.
    protected void onInstall() {
        // The continuation is not run here; moving on is left to the wizard's next step.
        getWizard().next();
    }

    private void onRegisterNonCommercial() {
        final String email = emailText.getText().trim();
        // Only the presence of "@" is checked after trimming, e.g. " a@b " passes while "name" or
        // an empty field shows the error.
        if (!email.contains("@")) {
            getWizard().showError(getTitle(), "Please enter the e-mail address your non-commercial license shall be registered for.");
            return;
        }
        final LicenseCallback callback = new LicenseCallback();
        final NonCommercialLicensePage confirmation = new NonCommercialLicensePage(callback, nonCommercialText, Resolver.getWindows().getActiveWindow());
        // Cancelling the dialog, or closing it without confirming, returns silently with the page
        // still enabled.
        if (confirmation.open() != BaseDialog.OK || !callback.isConfirmed()) {
            return;
        }

        // Disables the choices and shows a wait cursor so the selection cannot change while the
        // request is pending.
        setEnabled(false);
        // The agent's callback may arrive off the UI thread; asyncExec moves it there, and the
        // dispose check skips widgets of a wizard closed meanwhile.
        getWizard().getLicenseAgent().requestNonCommercialLicense(email, error -> getWizard().getDisplay().asyncExec(() -> {
            if (getWizard().isDisposed()) {
                return;
            }
            setEnabled(true);
            if (error != null) {
                getWizard().showError(getTitle(), "The non-commercial license could not be registered.\n\n" + error);
                return;
            }
            proceed();
        }));
    }

    private void proceed() {
        // Read and clear first, so a second call runs nothing.
        final Runnable onSuccess = pendingSuccess;
        pendingSuccess = null;
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    private void updateEnablement() {
        emailText.setEnabled(nonCommercialOption.getSelection());
    }

    private void setEnabled(boolean enabled) {
        for (Control control : new Control[]{evaluationOption, registeredOption, nonCommercialOption, emailText}) {
            control.setEnabled(enabled);
        }
        // A null cursor restores the shell's default cursor.
        getShell().setCursor(enabled ? null : getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
    }

    private static Button createOption(String label, String description, Composite parent) {
        final Button option = new Button(parent, SWT.RADIO);
        option.setText(label);
        final GridData optionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        optionData.horizontalSpan = 3;
        optionData.verticalIndent = 10;
        option.setLayoutData(optionData);
        final Label text = new Label(parent, SWT.WRAP);
        text.setText(description);
        final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        textData.horizontalSpan = 3;
        // The indent sets the description under its radio button, and the width hint gives the
        // SWT.WRAP label a width to wrap at.
        textData.horizontalIndent = 20;
        textData.widthHint = 550;
        text.setLayoutData(textData);
        return option;
    }
}
