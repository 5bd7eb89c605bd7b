/*
 * Checks the stored licence settings and, only if the agreement has not been accepted yet, shows a
 * modal Accept/Decline dialog on the UI thread through Resolver.syncExec. On acceptance the flag
 * is set in the licence settings and the app settings are saved. A failing save is only logged.
 * Declining or closing the dialog changes no settings and makes isAccepted return false.
 */
package com.miratra.norterex;

import java.io.IOException;

import norterex.LicenseAgreements;
import norterex.LoggerFactory;
import norterex.LicenseSettings;
import norterex.ProductInfo;
import norterex.Resolver;
import norterex.UrlOpener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// The licence agreement the user has to accept once before using the program.
public final class LicenseAgreement {
    public static final String URL = "https://www.vendor.example/norterex/license-agreement";

    // Asks for acceptance unless the agreement was accepted before; true when it is accepted.
    public static boolean isAccepted(@NotNull AppSettings appSettings) {
        final LicenseSettings settings = appSettings.getLicenseSettings();
        if (settings.isAgreementAccepted()) {
            return true;
        }
        // One-element array so the lambda run by syncExec can hand its result back to this method.
        final boolean[] accepted = new boolean[1];
        Resolver.syncExec(() -> accepted[0] = ask());
        if (accepted[0]) {
            // Set only on acceptance; a decline is never stored, so the next call asks again.
            settings.setAgreementAccepted(true);
            try {
                appSettings.save();
            } catch (IOException e) {
                // The acceptance is still returned as true even when saving fails.
                LoggerFactory.getLogger("norterex.license").warn("could not save the settings", e);
            }
        }
        return accepted[0];
    }

    private static boolean ask() {
        final Display display = Display.getCurrent();
        final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(LicenseAgreements.title);
        shell.setLayout(new GridLayout(1, false));
        // A Link rather than a Label so the URL inside the <a> tag can be clicked.
        final Link text = new Link(shell, SWT.WRAP);
        text.setText("Please read the " + ProductInfo.getName() + " license agreement at <a href=\"" + URL + "\">" + URL + "</a>.\n\n"
            + "By clicking 'Accept' you agree to its terms. If you do not agree, " + ProductInfo.getName() + " will exit.");
        final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The 500-pixel width hint makes the text wrap instead of stretching the shell when pack
        // computes its size.
        textData.widthHint = 500;
        text.setLayoutData(textData);
        // e.text is the href of the clicked anchor, which here is URL.
        text.addListener(SWT.Selection, e -> UrlOpener.open(e.text));

        final boolean[] accepted = new boolean[1];
        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button accept = new Button(buttons, SWT.PUSH);
        accept.setText("Accept");
        accept.addListener(SWT.Selection, e -> {
            // Only Accept sets the flag; Decline and the close box both leave it false.
            accepted[0] = true;
            shell.close();
        });
        final Button decline = new Button(buttons, SWT.PUSH);
        decline.setText("Decline");
        decline.addListener(SWT.Selection, e -> shell.close());
        // Enter accepts the agreement.
        shell.setDefaultButton(accept);
        shell.pack();
        shell.open();
        // This nested loop blocks ask until a button or the close box disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return accepted[0];
    }
}
