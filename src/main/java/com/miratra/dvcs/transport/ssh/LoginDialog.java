/*
 * Builds and runs a modal SWT dialog and turns the entered key path and secret into new
 * SshCredentials for the same user and host. open hands show to Resolver.syncExec and carries the
 * result out through a one-element array, because a lambda cannot assign a local variable. show
 * runs its own event loop until the shell is disposed, so it returns only after Login, Cancel or
 * closing the window.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.PrivateKeyData;
import norterex.Resolver;

// "SSH Authentication": asks how to log in to an SSH server, with a private key (and its passphrase) or a password;
// open() (from any thread) returns the LoginResult, null when cancelled.
final class LoginDialog {
    private final SshConnector connector;
    private final SshCredentials credentials;

    LoginDialog(@NotNull SshConnector connector, @NotNull SshCredentials credentials) {
        this.connector = connector;
        this.credentials = credentials;
    }

    @Nullable
    Object open() {
        Object[] result = {null};
        Resolver.syncExec(() -> result[0] = show());
        return result[0];
    }

    @Nullable
    private LoginResult show() {
        // The dialog is modal over the shell of the connector's window.
        Shell parent = connector.window.getShell();
        Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText("SSH Authentication");
        shell.setLayout(new GridLayout(2, false));
        Label intro = new Label(shell, SWT.WRAP);
        intro.setText("Log in as '" + credentials.getUserName() + "' to " + credentials.getHost() + ". Leave the private key empty to log in with a password.");
        GridData introData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
        introData.widthHint = 450;
        intro.setLayoutData(introData);
        new Label(shell, SWT.NONE).setText("Private key:");
        Text keyText = new Text(shell, SWT.BORDER);
        GridData keyData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        keyData.widthHint = 350;
        keyText.setLayoutData(keyData);
        PrivateKeyData key = credentials.getPrivateKey();
        // Prefills the path of a key already set on the credentials; with none the field stays
        // empty, which means a password login.
        if (key != null && key.getFile() != null) {
            keyText.setText(key.getFile().getPath());
        }
        new Label(shell, SWT.NONE).setText("Password or passphrase:");
        Text secretText = new Text(shell, SWT.BORDER | SWT.PASSWORD);
        secretText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Stays null unless Login is pressed, so Cancel or closing the shell makes show and open
        // return null.
        LoginResult[] result = {null};
        Button login = new Button(shell, SWT.PUSH);
        login.setText("Login");
        login.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        login.addListener(SWT.Selection, e -> {
            // Builds new credentials rather than changing the given ones, so a key login carries
            // no password and a password login carries no key.
            SshCredentials entered = new SshCredentials(credentials.getUserName(), credentials.getHost());
            String keyPath = keyText.getText().trim();
            if (keyPath.isEmpty()) {
                // An empty key field means the secret field holds the password.
                entered.getPassword().setPassword(secretText.getText());
            } else {
                // A leading "~/" is resolved against the user's home, so "~/.ssh/id_rsa" becomes
                // <home>/.ssh/id_rsa. Any other path is taken as typed, and a relative one
                // resolves against the working directory.
                entered.setPrivateKey(new PrivateKeyData(keyPath.startsWith("~/") ? new File(norterex.Settings.userHome, keyPath.substring(2)) : new File(keyPath)));
                // With a key, the same secret field holds that key's passphrase.
                entered.getPrivateKey().getPassphrase().setPassword(secretText.getText());
            }
            result[0] = new LoginResult(entered);
            shell.close();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(login);
        shell.pack();
        shell.open();
        // A local event loop that dispatches events and sleeps when idle until Login or Cancel
        // closes the shell, so show blocks until the user answers.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
        return result[0];
    }
}
