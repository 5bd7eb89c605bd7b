/*
 * Builds and backs the GitLab account settings form, which has a domain field, a Personal Access
 * Token field, an optional Create Account link and an SSH checkbox. createControl creates the
 * fields, so it must run before populate, checkEditor, saveTo or verifyThen touch them. validate
 * checks the domain and then the token, turning each ValidationException into an InputException
 * with a hint, and then writes the fields into the account. For a stored token, verifyThen runs
 * the success callback directly. Otherwise it hands a TokenVerifiedTask to the account's AuthInfo,
 * and that task reads the typed token and verifies it before the callback runs.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

final class GitLabConfigPage implements LoginInput, AccountEditor {
	private LabeledTextField domainField;
	LabeledPasswordField tokenField;
	private LabeledCheckbox sshOption;
	/**
	 * When true, createControl creates no Create Account link, and the layout then leaves out that
	 * row.
	 */
	private final boolean hideAccountLink;

	public GitLabConfigPage(boolean hideAccountLink) {
		this.hideAccountLink = hideAccountLink;
	}

	@Override
	public void checkEditor(@NotNull Editor textField) throws ValidationException {
		// Editors are matched by identity, so an editor that is neither of the two fields passes
		// without any check.
		if (textField == domainField) {
			String text = domainField.getTextOrNull();
			if (text == null) {
				throw new ValidationException("Please enter the domain for the GitLab server.");
			}

			// Check for scheme:
			CloneUrl url = CloneUrl.parse(text);
			String scheme = url.getScheme();
			if (("http".equals(scheme) || "https".equals(scheme)) && null != url.getServer(false)) {
				return; // valid
			}

			throw new ValidationException("The entered domain is invalid - it should look like https://server");
		} else if (textField == tokenField) {
			// A token kept from earlier and not retyped is accepted without its characters being
			// checked again.
			if (tokenField.isStoredValue()) {
				return;
			}
			String text = tokenField.getNonEmptyText();
			if (text == null)
				throw new ValidationException("Please enter a Personal Access Token for your GitLab account.");

			if (!GitLabHosting.isValidToken(text))
				throw new ValidationException("The entered token contains invalid characters. Are you sure to have entered the correct token?");
		}
	}

	public void populate(@NotNull GitLabAccount config) {
		domainField.setText(config.getDomain());
		// The saved token is never put into the field; only a stored-value marker is shown, and an
		// account without a token clears the field.
		if (config.hasToken()) {
			tokenField.showStoredValue();
		} else {
			tokenField.setText((String) null);
		}

		sshOption.setSelected(config.isUseSsh());
	}

	@Override
	@NotNull
	public Control createControl(@NotNull WizardPage page, @NotNull Composite parent) {
		Composite panel = SwtUtils.createComposite(parent);

		// domain
		domainField = new LabeledTextField("Domain", false, panel);
		// Default domain, which populate replaces when an existing account is edited.
		domainField.setText("https://gitlab.com");

		// token
		tokenField = new LabeledPasswordField("Access Token", panel);
		tokenField.hideInput();

		Link newAccountLink = hideAccountLink ? null : SwtUtils.createLink("<a href=\"dummy\">Create Account</a>", new CreateAccountListener(this), panel);
		sshOption = new LabeledCheckbox("Use SSH instead of HTTPS to access repositories", panel);

		GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
		layout.setPage(0, page);
		// Labeled fields are added with addSpanned starting at column 0, while the hints and the
		// link are placed at column 2.
		layout.startColumns();
		{
			layout.addLabelColumn();
			layout.addFillColumn();

			layout.firstRow();
			layout.addSpanned(domainField, layout.cellData(), 0, 1, 3);

			layout.newRow();
			layout.addCell(LabelFactory.createHint("(http|https)://server[:port]", Resolver.getInstance().getHintColor(), panel), layout.cellData(), 2);

			layout.newRow();
			layout.addSpanned(tokenField, layout.cellData(), 0, 1, 3);

			layout.newRow();
			layout.addSpanned(LabelFactory.createHint("You can generate a Personal Access Token in the Settings area of your GitLab account, section Access Tokens.", Resolver.getInstance().getHintColor(), panel), layout.cellData(), 2, 1, 3);

			if (newAccountLink != null) {
				layout.newSpacedRow();
				layout.addCell(newAccountLink, layout.cellData(), 2);
			}

			layout.newSpacedRow();
			layout.addSpanned(sshOption, layout.cellData(), 0, 1, 3);
		}

		return panel;
	}

	@Override
	public void registerControls(@NotNull ButtonGroup group) {
		domainField.addTo(group);
		tokenField.addTo(group);
		sshOption.addTo(group);
	}

	public void validate(@NotNull GitLabAccount config) throws InputException {
		try {
			// The domain is checked first, so when both fields are invalid only the domain error
			// is reported.
			checkEditor(domainField);
		} catch (ValidationException e) {
			throw new InputException(domainField, e.getMessage(), "Try https://gitlab.com or [http|https]://yourserver[:port].");
		}

		try {
			checkEditor(tokenField);
		} catch (ValidationException e) {
			throw new InputException(tokenField, e.getMessage(), "Use a Personal Access Token from your GitLab account.");
		}

		// This is reached only when both checks pass, so an invalid form never changes the
		// account.
		saveTo(config);
	}

	public void saveTo(@NotNull GitLabAccount config) {
		// Trimmed so that leading and trailing spaces are not stored in the domain.
		config.setDomain(domainField.getText().trim());
		// An untouched stored token stays in the account as it is; otherwise the typed text is
		// written, and an empty field gives null, which checkEditor treats as a missing token.
		if (!tokenField.isStoredValue()) {
			config.setToken(tokenField.getNonEmptyText());
		}
		config.setUseSsh(sshOption.isSelected());
	}

	public void verifyThen(GitLabAccount config, ResultListener context, Runnable succeeded) {
		// A stored token is not verified again; the callback runs at once, on the calling thread.
		if (tokenField.isStoredValue()) {
			succeeded.run();
		} else {
			// Verify entered token:
			AuthInfo verifyTokenTask = config.getAuthInfo();
			// The token is read from the field only when the task's handle runs, and succeeded
			// runs only after verification reports back through TokenVerifiedFollowUp.
			verifyTokenTask.prepare(context, new TokenVerifiedTask(this, verifyTokenTask, context, succeeded));
		}
	}

	@Override
	public void register(@NotNull EditorRegistry attachments) {
		// Only the token field is registered with this page as its editor.
		attachments.register(tokenField, this);
	}

	@Override
	public void verifyAccount(HostingAccount account, ResultListener context, Runnable succeeded) {
		// The cast requires a GitLabAccount; the three adapter methods below cast the same way.
		verifyThen((GitLabAccount) account, context, succeeded);
	}

	@Override
	public void readFrom(@NotNull HostingAccount account) {
		populate((GitLabAccount) account);
	}

	@Override
	public void writeTo(@NotNull HostingAccount account) {
		saveTo((GitLabAccount) account);
	}

	@Override
	public void validateAccount(@NotNull HostingAccount account) throws InputException {
		validate((GitLabAccount) account);
	}
}
