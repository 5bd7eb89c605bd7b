/*
 * Builds a modal SWT dialog with a wrapped message and two or three push buttons, runs it on the
 * UI thread through Resolver.syncExec and keeps its own event loop until the shell is disposed.
 * The caller owns a one-element boolean array and reads its first element after open returns. Only
 * the Continue button sets that element. Download leaves the dialog open, and Exit or the close
 * box leave the element as it was.
 */
package com.miratra.norterex;

import norterex.ProductInfo;
import norterex.Resolver;
import norterex.UrlOpener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Tells that this (beta or non-commercial) version has expired, offers the download site and,
// when allowed, to continue; continuing is reported through the given flag.
final class ExpirationDialog {
    private final String title;
    private final String message;
    private final String siteUrl;
    private final boolean canContinue;
    private final String installMessage;
    /**
     * One-element array owned by the caller; written inside the syncExec call and read by the
     * caller once open has returned.
     */
    private final boolean[] continueChosen;

    ExpirationDialog(@NotNull NorteRexLauncher launcher, @NotNull String title, @NotNull String message, @NotNull String siteUrl,
                     boolean canContinue, @NotNull String installMessage, @NotNull boolean[] continueChosen) {
        this.title = title;
        this.message = message;
        this.siteUrl = siteUrl;
        this.canContinue = canContinue;
        this.installMessage = installMessage;
        this.continueChosen = continueChosen;
    }

    // Shows the dialog on the UI thread and returns when it is closed.
    public void open() {
        Resolver.syncExec(this::show);
    }

    private void show() {
        // show relies on running on a thread that owns a Display, which open arranges through
        // Resolver.syncExec.
        final Display display = Display.getCurrent();
        final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        final Label label = new Label(shell, SWT.WRAP);
        label.setText(message + "\n\n" + installMessage);
        final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The 450-pixel width hint makes the wrapped label break its lines instead of widening the
        // shell to one long line when pack computes the size.
        labelData.widthHint = 450;
        label.setLayoutData(labelData);

        final Composite buttons = new Composite(shell, SWT.NONE);
        // Equal-width columns, one per button: 3 when Continue is offered, otherwise 2 (Download,
        // Exit).
        buttons.setLayout(new GridLayout(canContinue ? 3 : 2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button download = new Button(buttons, SWT.PUSH);
        download.setText("Download");
        // Download only opens the site; the dialog stays open so the user can still continue or
        // exit.
        download.addListener(SWT.Selection, e -> UrlOpener.open(siteUrl));
        if (canContinue) {
            final Button continueButton = new Button(buttons, SWT.PUSH);
            continueButton.setText("Continue");
            continueButton.addListener(SWT.Selection, e -> {
                // The flag is set before close so it is in place when the event loop in show ends.
                continueChosen[0] = true;
                shell.close();
            });
        }
        final Button exit = new Button(buttons, SWT.PUSH);
        exit.setText("Exit " + ProductInfo.getName());
        exit.addListener(SWT.Selection, e -> shell.close());
        // Enter triggers Download, not Continue or Exit.
        shell.setDefaultButton(download);
        shell.pack();
        shell.open();
        // This nested loop blocks show, and so open, until a button or the close box disposes the
        // shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
