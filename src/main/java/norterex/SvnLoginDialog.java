/*
 * Login dialog asking for an SVN username, a password and whether to store the password. A
 * non-empty username is the only requirement checked. createContents fills the fields from any
 * session passed in, falls back to Settings.userName, and wires change listeners. okPressed always
 * builds a fresh SvnAuthSession from svnContext and location. It closes at once, or after an
 * asynchronous prepare step when storing is requested. getCredentials returns the constructor's
 * session until OK replaces it.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnLoginDialog extends ValidatedMessageDialog implements LoginInput {

    private final SvnRepository repository;
    @Nullable
    private final String errorMessage;
    private final String location;
    private final ResultListener listener;
    private final SshConfig svnContext;

    private LabeledTextField usernameField;
    private LabeledPasswordField passwordField;
    private LabeledCheckbox storePasswordCheckbox;
    private SvnAuthSession credentials;

    public SvnLoginDialog(@NotNull SvnRepository repository, @Nullable String errorMessage, String location, @Nullable SvnAuthSession credentials,
      @Nullable ResultListener listener, SshConfig svnContext, @NotNull CertificateStore store) {
        super(2160, "Login to SVN repository", "Provide the credentials for authenticating to the SVN repository " + repository.toString() + '.', store);
        this.repository = repository;
        this.errorMessage = errorMessage;
        this.location = location;
        this.credentials = credentials;
        this.listener = listener;
        this.svnContext = svnContext;
        setOptions(DialogOptions.defaults());
        getButtonBar().setOkLabel("Login");
    }

    @Override
    public void checkEditor(@NotNull Editor field) throws ValidationException {
        // Only the username is validated; an empty password passes. A null from getTextOrNull
        // throws ValidationException.
        if (field == usernameField) {
            if (usernameField.getTextOrNull() == null) {
                throw new ValidationException();
            }
        }
    }

    @NotNull
    @Override
    protected Control createContents(@NotNull Composite parent) {
        // The failure text is set as details before the controls exist, so the dialog carries the
        // previous error.
        if (errorMessage != null) {
            setDetails("Authentication to the SVN repository '" + repository + "' failed with error: " + errorMessage);
        }
        Composite panel = SwtUtils.createComposite(parent);
        usernameField = LabeledTextField.create("Username", panel);
        usernameField.setColumns(15);
        passwordField = new LabeledPasswordField("Password", panel);
        passwordField.setColumns(15);
        storePasswordCheckbox = new LabeledCheckbox("Store password", panel);
        if (this.credentials != null) {
            populateFields(this.credentials);
        }
        // The default user name applies only when the passed-in session gave none.
        if (usernameField.getTextOrNull() == null) {
            usernameField.setText(Settings.userName);
        }
        // Registers the username field with this dialog as its checker, which routes its edits to
        // checkEditor.
        getRegistrar().register(usernameField, this);
        usernameField.addChangeListener(changeListener);
        passwordField.addChangeListener(changeListener);
        storePasswordCheckbox.addChangeListener(changeListener);
        GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
        layout.rowStart();
        layout.spacing();
        layout.margins();
        layout.newColumn();
        layout.newRow();
        layout.newColumn();
        layout.newRow();
        layout.newColumn();
        layout.add(usernameField, 0, 0);
        layout.add(passwordField, 2, 0);
        layout.add(storePasswordCheckbox, 4, 2);
        return panel;
    }

    @Override
    protected void onShown() {
        // Focus goes to the first empty field: the username if blank, otherwise the password.
        if (usernameField.getTextOrNull() == null) {
            usernameField.requestFocus();
        } else {
            passwordField.focus();
        }
    }

    @Override
    protected void okPressed() {
        String username = usernameField.getText();
        String password = passwordField.getText();
        // A new session replaces the field. The session passed to the constructor is not modified.
        credentials = SvnAuthSession.create(svnContext, location);
        credentials.setUsername(username);
        AuthInfo authInfo = credentials.getAuthInfo();
        authInfo.setPassword(password);
        authInfo.setStorePassword(storePasswordCheckbox.isSelected());
        // Without storing, the dialog closes immediately. With storing, closing waits until
        // prepare calls handle. SvnLoginDialog.super is needed there because plain super inside
        // the anonymous class would not reach this dialog's okPressed.
        if (!storePasswordCheckbox.isSelected()) {
            super.okPressed();
        } else {
            authInfo.prepare(listener, new ActionListener() {
                @Override
                public void handle() {
                    SvnLoginDialog.super.okPressed();
                }
            });
        }
    }

    @NotNull
    public SvnAuthSession getCredentials() {
        return this.credentials;
    }

    /**
     * Copies username, password and store flag out of the session's AuthInfo into the fields.
     */
    private void populateFields(@NotNull SvnAuthSession credentials) {
        usernameField.setText(credentials.getUsername());
        AuthInfo authInfo = credentials.getAuthInfo();
        passwordField.setText(authInfo.getPassword());
        storePasswordCheckbox.setSelected(authInfo.isStorePassword());
    }
}
