/*
 * Runs a modal dialog on the UI thread through Resolver.syncExec with Install, Purchase and Exit
 * buttons and returns whether a licence ended up installed. Install opens a LicenseWizard built
 * from the stored agent, settings directories and app settings, then asks the LicenseManager for
 * the current status. The dialog closes with success only if the wizard returned true and the
 * status no longer requires setup. Purchase opens the purchase page and leaves the dialog open;
 * Exit or the close box make open return false.
 */
package com.miratra.norterex;

import norterex.CertificateStore;
import norterex.Environment2;
import norterex.LicenseAgent;
import norterex.LicenseManager;
import norterex.LicenseWizard;
import norterex.ProductInfo;
import norterex.RefModel;
import norterex.Resolver;
import norterex.Settings;
import norterex.SettingsDirectories;
import norterex.UrlOpener;
import norterex.WizardContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Shown when the evaluation period is over: the user may install a purchased licence file or
// go to the purchase page; otherwise the program exits.
final class LicenseExpiredDialog {
    private final LicenseManager licenseManager;
    private final SettingsDirectories settingsDirs;
    private final AppSettings appSettings;
    private final Environment2 environment;
    /**
     * Given to a new WizardContext on each install attempt.
     */
    private final LicenseAgent licenseAgent;

    LicenseExpiredDialog(@NotNull NorteRexLauncher launcher, @NotNull LicenseManager licenseManager, @NotNull SettingsDirectories settingsDirs,
                         @NotNull AppSettings appSettings, @NotNull Environment2 environment, @NotNull LicenseAgent licenseAgent) {
        this.licenseManager = licenseManager;
        this.settingsDirs = settingsDirs;
        this.appSettings = appSettings;
        this.environment = environment;
        this.licenseAgent = licenseAgent;
    }

    // Shows the dialog on the UI thread; true when a licence was installed.
    public boolean open() {
        // One-element array so the lambda run by syncExec can hand show's result back to this
        // thread.
        final boolean[] installed = new boolean[1];
        Resolver.syncExec(() -> installed[0] = show());
        return installed[0];
    }

    private boolean show() {
        final Display display = Display.getCurrent();
        final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        // The title carries the product name and the running version, e.g. the name followed by a
        // space and the value of environment.getVersion().
        shell.setText(ProductInfo.getName() + " " + environment.getVersion());
        shell.setLayout(new GridLayout(1, false));
        final Label label = new Label(shell, SWT.WRAP);
        label.setText("Your evaluation period has expired.\n\nTo continue using " + ProductInfo.getName()
            + ", please purchase a license and install the license file you receive by e-mail.");
        final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        labelData.widthHint = 450;
        label.setLayoutData(labelData);

        // Written by the Install listener and returned by show when the event loop ends.
        final boolean[] installed = new boolean[1];
        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(3, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button install = new Button(buttons, SWT.PUSH);
        install.setText("Install License...");
        install.addListener(SWT.Selection, e -> {
            // A cancelled or unsuccessful wizard leaves the dialog open, so the user can try
            // again, purchase or exit.
            if (installLicense(shell)) {
                installed[0] = true;
                shell.close();
            }
        });
        final Button purchase = new Button(buttons, SWT.PUSH);
        purchase.setText("Purchase");
        // The URL comes from the purchaseUrl setting, with the vendor purchase page passed as the
        // default to Settings.getString.
        purchase.addListener(SWT.Selection, e -> UrlOpener.open(Settings.getString("purchaseUrl", "https://www.vendor.example/norterex/purchase")));
        final Button exit = new Button(buttons, SWT.PUSH);
        exit.setText("Exit");
        exit.addListener(SWT.Selection, e -> shell.close());
        // Enter starts the licence installation.
        shell.setDefaultButton(install);
        shell.pack();
        shell.open();
        // This nested loop blocks show until Install succeeds or Exit or the close box disposes
        // the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return installed[0];
    }

    // Help > Register's licence wizard (RegisterPage); the evaluation cannot be chosen once it has expired
    private boolean installLicense(Shell shell) {
        // The && short-circuits, so getStatus is queried only when the wizard's open returned
        // true; a status that does not require setup counts as installed.
        return new LicenseWizard(new WizardContext(shell.getDisplay(), licenseAgent), settingsDirs, new AppEnvironment(appSettings), new RefModel(), null,
            new CertificateStore(shell)).open() && !licenseManager.getStatus(appSettings.getLicenseSettings(), true).requiresSetup();
    }
}
