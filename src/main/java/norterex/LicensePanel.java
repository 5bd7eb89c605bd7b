/*
 * Builds an SWT row with a file field, a Browse button and a status label. Every change to the
 * field reruns check(), which vets the file through the LicenseStore and verifies it with the
 * LicenseParser and LicenseValidator, keeping the verified bytes in licenseData. Subclasses hear
 * of valid data through onLicenseData and can stop checking and committing through isCancelled.
 * commit() imports the last checked file through the store and only then reports the data with
 * showBalloon set. createPanel must run before any check, since check() writes to fileText and
 * stateLabel.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Lets the user pick a licence file, checks it while typing and installs it on commit().
public abstract class LicensePanel {
    private final LicenseStore store;
    private final LicenseValidator validator;
    private final LicenseParser parser;
    private final CertificateStore window;
    private final boolean required;
    /**
     * Non-null only while the last check succeeded; isValid and commit rely on this. A value given
     * to the constructor lasts only until createPanel runs the first check.
     */
    private byte[] licenseData;
    /**
     * The last non-empty path that was checked. It stays set when the field is emptied, but commit
     * then stops on the null licenseData.
     */
    private File file;
    private Text fileText;
    private Label stateLabel;

    protected LicensePanel(@Nullable byte[] licenseData, @NotNull LicenseStore store, @NotNull CheckSchedule checkSchedule,
                           @NotNull ProxyConfig proxyConfig, @NotNull LicenseValidator validator, @NotNull LicenseParser parser,
                           @NotNull CertificateStore window, boolean required) {
        this.licenseData = licenseData;
        this.store = store;
        this.validator = validator;
        this.parser = parser;
        this.window = window;
        this.required = required;
    }

    // Valid licence data was chosen (or committed, then showBalloon is true).
    protected abstract void onLicenseData(@NotNull byte[] licenseData, boolean showBalloon);

    protected abstract boolean isCancelled();

    // Tells whether the panel holds a valid licence.
    protected void notifyState(boolean valid) {
        // Only the valid case writes text here; check() has already shown any error.
        if (stateLabel != null && !stateLabel.isDisposed() && valid) {
            stateLabel.setText("The license file is valid.");
        }
    }

    @NotNull
    public Control createPanel(@Nullable File licenseFile, @NotNull ActionContext context, boolean focus, @NotNull ButtonGroup group, @NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        new Label(composite, SWT.NONE).setText("License file:");
        fileText = new Text(composite, SWT.BORDER);
        fileText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Button browse = new Button(composite, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            final FileDialog dialog = new FileDialog(composite.getShell(), SWT.OPEN);
            dialog.setText("Select License File");
            final String path = dialog.open();
            if (path != null) {
                fileText.setText(path);
            }
        });
        stateLabel = new Label(composite, SWT.WRAP);
        final GridData stateData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        stateData.horizontalSpan = 3;
        // Together with SWT.WRAP, this makes long error messages wrap instead of widening the
        // dialog.
        stateData.widthHint = 500;
        stateLabel.setLayoutData(stateData);
        // The listener is added before the initial setText, so filling in licenseFile fires Modify
        // and runs check(). Without a file, check() is called directly so the empty-field state is
        // shown.
        fileText.addListener(SWT.Modify, e -> check());
        if (licenseFile != null) {
            fileText.setText(licenseFile.getPath());
        } else {
            check();
        }
        if (focus) {
            fileText.setFocus();
        }
        return composite;
    }

    public boolean isValid() {
        return licenseData != null;
    }

    // Installs the checked licence file.
    public void commit() {
        // Nothing is installed when the panel is cancelled or the last check failed.
        if (isCancelled() || licenseData == null) {
            return;
        }
        try {
            // The store imports from the file path, not from the bytes held in licenseData.
            store.importLicense(file);
        } catch (IOException | SignatureParseException e) {
            // On failure the user sees an error dialog and onLicenseData is not called.
            Dialogs.showError("Register", "The license could not be installed.", e.getMessage(), false, window);
            return;
        }
        onLicenseData(licenseData, true);
    }

    private void check() {
        if (isCancelled()) {
            return;
        }
        // Cleared first so that every failure path below leaves the panel invalid.
        licenseData = null;
        final String path = fileText.getText().trim();
        String error = null;
        if (path.isEmpty()) {
            // An optional panel uses an empty message: the label is cleared, but onLicenseData is
            // skipped and notifyState gets false.
            error = required ? "Please specify the license file." : "";
        } else {
            file = new File(path);
            if (!store.canImport(file)) {
                error = "The file does not exist or is no license file.";
            } else {
                try {
                    final byte[] data = Files.readAllBytes(file.toPath());
                    // Only the verification matters here; the parsed License is dropped, and the
                    // bytes are kept only if parse does not throw.
                    parser.parse(data, validator);
                    licenseData = data;
                } catch (IOException | SignatureParseException e) {
                    error = e.getMessage();
                }
            }
        }
        if (error != null) {
            stateLabel.setText(error);
        } else {
            // The error is null only when licenseData was just set, so non-null data is passed.
            onLicenseData(licenseData, false);
        }
        notifyState(error == null);
    }
}
