/*
 * Shows a dialog that collects a remote repository's short name and its URL or local path, plus a
 * choice to verify the connection. createContents builds a URL field with local path completion,
 * wraps it in a ProviderEditor, and adds a name field that filters what is typed. It then
 * registers the name field and the URL editor so that checkEditor validates them. onOk copies the
 * entered values into fields, and the getters return those values. Call the getters only after the
 * dialog has closed with Add; until then they return null.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import com.miratra.norterex.AppServices;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddRemoteDialog extends ValidatedMessageDialog implements LoginInput {
  /**
   * Space, forward slash and backslash are the only characters this filter rejects. The same
   * filter strips them while typing (see createContents) and rejects them in validateName.
   */
  private static final NameCharFilter illegalNameChars = c -> " /\\".indexOf(c) >= 0;

  private final @Nullable String initialName, initialUrl;
  private final File directory;
  private final CertificateStore context;
  private final HostSettings providers;
  private final ProcessSettings settings;
  private final AppServices services;
  private final Set existingNames;

  private ProviderEditor providerEditor;
  private LabeledTextField nameField;

  private Button verifyCheckbox;

  /**
   * These three fields are set only in onOk.
   */
  private String remoteName;
  private String remoteUrl;
  private boolean verifyConnection;

  public AddRemoteDialog(@Nullable String initialName, @Nullable String initialUrl, @NotNull Set existingNames, @NotNull File directory, @NotNull HostSettings providers,
      @NotNull AppServices services, @NotNull ProcessSettings settings, @NotNull CertificateStore context) {
    // SWT style bits for the dialog shell
    super(268437616, "Add a remote repository", "Enter the URL and a short name for the remote repository.", context);

    this.initialName = initialName;
    this.initialUrl = initialUrl;
    this.directory = directory;
    this.context = context;

    this.providers = providers;
    this.settings = settings;
    this.services = services;
    // Collections.unmodifiableSet returns a read-only view, so the dialog cannot change the
    // caller's set, but it still sees changes the caller makes to it.
    this.existingNames = Collections.unmodifiableSet(existingNames);

    setImage(DialogImages.addRemote());
    getOkButton().setText("Add");
  }

  public static LabeledTextField createUrlOrPathField(@Nullable String defaultUrlOrPath, @NotNull File baseDir, @NotNull Composite parent) {
    return createField("URL or Path", defaultUrlOrPath, baseDir, parent);
  }

  /**
   * The field gets path completion from LocalPathFilter, and relative entries resolve against
   * baseDir. The second constructor argument sets case-insensitive matching.
   */
  public static LabeledTextField createField(final @NotNull String label, final @Nullable String defaultUrlOrPath, @NotNull File baseDir, @NotNull Composite parent) {
    LabeledTextField editor = LabeledTextField.create(label, parent);
    editor.setValue(defaultUrlOrPath);
    editor.setColumns(30);

    PathCompletionProcessor completionProcessor = new LocalPathFilter(new Platform(), true);
    completionProcessor.setBaseDirectory(baseDir);
    completionProcessor.install(editor.getTextWidget());

    return editor;
  }

  /**
   * Two checks run in order: a loop rejects space and slashes, then the name is placed inside a
   * remote ref path and tested with JGit's ref-name rules. For example, "a..b" passes the loop,
   * but "refs/remotes/a..b/x" fails the git check because ".." is not allowed in ref names.
   */
  public static void validateName(final @NotNull String name) throws ValidationException {
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (illegalNameChars.isInvalid(c)) throw new ValidationException("The name contains illegal characters.");
    }
    if (!org.eclipse.jgit.lib.Repository.isValidRefName("refs/remotes/" + name + "/x")) throw new ValidationException("The name contains illegal characters.");  // as git
  }

  @Override
  public void checkEditor(final @NotNull Editor editor) throws ValidationException {
    if (editor == nameField) {
      String name = StringUtil.trimToNull(nameField.getText());
      if (name == null) throw new ValidationException();
      validateName(name);
      if (existingNames.contains(name)) throw new ValidationException("This name is already in use.");
    }
    else if (editor == providerEditor.getUrlEditor()) {
      // The URL only has to be non-empty; its format is not checked here.
      if (((LabeledTextField)providerEditor.getUrlEditor()).getTextOrNull() == null) throw new ValidationException();
    }
  }

  @Override
  protected @NotNull Control createContents(final @NotNull Composite parent) {
    Composite contents = SwtUtils.createComposite(parent);

    LabeledTextField urlField = createUrlOrPathField(initialUrl, directory, contents);

    // The casts to LabeledTextField elsewhere in this class rely on getUrlEditor returning the
    // urlField passed in here.
    providerEditor = new ProviderEditor(urlField, "Provider", contents);
    providerEditor.setProviders(ProviderItems.create(providers, settings, providerEditor, services, context));

    nameField = LabeledTextField.create("Name", contents);
    nameField.setValue(initialName);
    // The verify listener replaces inserted text, whether typed or pasted, with the result of
    // TextFilter.removeChars using the same illegal-character filter.
    nameField.getTextWidget().addVerifyListener(e -> e.text = TextFilter.removeChars(e.text, illegalNameChars));

    RemoteNameSuggester.install(urlField, nameField, existingNames);

    // This must come after both fields exist, because attachTo reads nameField and providerEditor.
    attachTo(getRegistrar());
    ((LabeledTextField)providerEditor.getUrlEditor()).addChangeListener(changeListener);
    nameField.addChangeListener(changeListener);

    // The grid has five columns (preferred, gap, fill, gap, preferred) and three rows (preferred,
    // gap, preferred). The provider control goes in column 4, the last preferred column.
    GridLayoutBuilder builder = GridLayoutBuilder.create(contents);
    builder.addPreferredColumn();
    builder.addColumnGap();
    builder.addFillColumn();
    builder.addColumnGap();
    builder.addPreferredColumn();
    builder.prefRow();
    builder.gapRow();
    builder.prefRow();
    builder.place(providerEditor.getUrlEditor(), 0, 0);
    builder.place(providerEditor.getProviderControl(), 0, 4);
    builder.addSpanned(nameField, 2, 0, 1, 3);

    return contents;
  }

  @Override
  protected void createButtons(final @NotNull ButtonBar buttonBar) {
    verifyCheckbox = buttonBar.addCheckbox("Verify repository connection");
    // Verification starts out enabled, and the change listener watches the checkbox like the text
    // fields.
    verifyCheckbox.setSelection(true);
    changeListener.watch(verifyCheckbox);

    super.createButtons(buttonBar);
  }

  @Override
  protected void onOk() {
    // All three values are stored before the null check. When the URL is empty, super.onOk is not
    // called and the dialog stays open.
    remoteName = nameField.getValue();
    remoteUrl = ((LabeledTextField)providerEditor.getUrlEditor()).getTextOrNull();
    verifyConnection = verifyCheckbox.getSelection();

    if (remoteUrl == null) return;

    super.onOk();
  }

  @Override
  protected void onShown() {
    // When a name was supplied in advance, focus goes to the URL field instead of the default
    // control.
    if (nameField.getTextOrNull() != null)
      ((LabeledTextField)providerEditor.getUrlEditor()).requestFocus();
    else
      super.onShown();
  }

  public String getRemoteName() {
    return remoteName;
  }

  /**
   * The return is marked NotNull but is null until onOk has stored a URL.
   */
  public @NotNull String getRemoteUrl() {
    return remoteUrl;
  }

  public boolean isVerifyConnection() {
    return verifyConnection;
  }

  private void attachTo(EditorRegistry helper) {
    // Registering with this dialog routes both editors' validation to checkEditor.
    helper.register(nameField, this);
    helper.register(providerEditor.getUrlEditor(), this);
  }
}
