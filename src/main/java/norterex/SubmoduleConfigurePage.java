/*
 * Builds and validates the configuration page of the add-submodule wizard. The page has a name
 * field and a stacked area that shows either a URL chooser, after a location is picked, or a
 * register checkbox, after a remote entry is picked. SubmoduleWizard creates the page in
 * initContent and calls showLocation or showRemote as the user picks a source. In prepareOperation
 * the wizard reads back the name, URL, source and settings. checkEditor checks the name and URL
 * fields and throws ValidationException with the problem text.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SubmoduleConfigurePage extends SetupPage implements LoginInput {
    private final ToolItem repository;
    /**
     * May be null; when set, its text joins the picked location as a seed for URL suggestions in
     * showLocation.
     */
    private final CloneUrl initialLocation;
    private final SettingsSource settings;
    /**
     * The widget fields are created in createControl and are null before it, so showLocation,
     * showRemote and the getters need createControl to have run.
     */
    private LabeledTextField nameField;
    private LabeledCheckbox registerOption;
    private UrlField urlField;
    private Composite urlContainer;
    private Composite optionsContainer;
    private StackContainer stack;
    /**
     * Set only by showRemote; the source and settings getters dereference it, so they need
     * showRemote first.
     */
    private RemoteEntry selectedRemote;

    public SubmoduleConfigurePage(@NotNull ToolItem repository, @Nullable CloneUrl initialLocation, @NotNull SubmoduleWizard wizard, @NotNull SettingsSource settings) {
        super("Configuration", wizard);
        if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // Position 1 is skipped because initialLocation may be null; the number in each message is
        // the parameter position counted from zero.
        if (wizard == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }

        this.repository = repository;
        this.initialLocation = initialLocation;
        this.settings = settings;
    }

    @Override
    public void checkEditor(@NotNull Editor editor) {
        try {
            if (editor == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
            }
            // Editors are matched by identity, so only nameField and urlField get rules; any other
            // editor passes.
            if (editor == this.nameField) {
                String str = this.nameField.getValue();
                // An empty name fails with no message text.
                if (str.length() == 0) {
                    throw new ValidationException();
                }
                if (!RepoPath.isValidName(str)) {
                    throw new ValidationException("Please enter a valid name. The submodule will be created with the specified name within the selected directory.");
                }
                RepoPath repoPath = RepoPath.parse(str);
                // Only a name with no parent part passes, so the submodule sits directly inside
                // the repository directory.
                if (repoPath.isNested() || !repoPath.getParent().isEmpty()) {
                    throw new ValidationException("Please enter a simple name, no path. The submodule will be created with the specified name within the selected directory.");
                }
                // Resolved against the repository's file; an existing file or directory of that
                // name is rejected, and SubmoduleCreateAction asserts the same before it clones.
                File file = new File(this.repository.getFile(), str);
                if (file.exists()) {
                    throw new ValidationException("Directory '" + file + "' already exists.");
                }

            } else if (editor == this.urlField && this.urlContainer.isVisible() && this.urlField.getSelection() == null) {
                // Reached only while the URL pane is showing, that is after showLocation; in
                // remote mode an empty URL selection never blocks.
                throw new ValidationException("Please select a valid URL which will be used to register the submodule in relevant git-files.");
            }
        } catch (Throwable e) {
            // Rethrows whatever was thrown, including the ValidationException above, unchanged and
            // without declaring it.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getDescription() {
        return "Configure the submodule to create.";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }

        Composite content = SwtUtils.wrapComposite(parent);
        LayoutMargins margins = new LayoutMargins();

        this.nameField = LabeledTextFieldFactory.create(MessagesBase.getNameLabel(), content);

        this.stack = new StackContainer(content);
        // Both panes are children of the stack; showLocation brings urlContainer to the front,
        // showRemote brings optionsContainer.
        this.urlContainer = SwtUtils.wrapComposite(this.stack);
        this.urlField = new UrlField(SubmoduleMessages.getUrlLabel(), this.urlContainer);
        // Lays out the URL field inside urlContainer, which is the parent of the field's control.
        GridLayoutBuilder builder = GridLayoutBuilder.of(this.urlField.getControl().getParent());
        builder.margins(0, margins);
        builder.expandColumns();
        builder.expandRows();
        builder.reset();
        builder.place(this.urlField, 0, 0);
        this.optionsContainer = SwtUtils.wrapComposite(this.stack);
        this.registerOption = new LabeledCheckbox(Labels.checkboxLabel(), this.optionsContainer);
        // Initial state comes from settings; showRemote later overwrites it from the remote entry.
        this.registerOption.setChecked(this.settings.isRegisterByDefault());
        builder = GridLayoutBuilder.of(this.optionsContainer);
        builder.fillHorizontal();
        builder.reset();
        builder.place(this.registerOption.getControl(), 0, 0);
        // Runs after nameField and urlField exist, because binding hands those objects over.
        bindListeners(getBindings());

        ButtonGroup buttonGroup = ButtonGroup.create();
        this.nameField.addTo(buttonGroup);
        this.urlField.addTo(buttonGroup);
        this.registerOption.addTo(buttonGroup);
        // finish is called once all three controls have been added.
        buttonGroup.finish();

        builder = GridLayoutBuilder.of(content);
        builder.margins(0, margins);
        builder.expandColumns();
        builder.expandRows();

        builder.reset();
        builder.fillAll();
        builder.fillVertical();
        builder.place(this.nameField, 0, 0);
        builder.place(this.stack, 2, 0, 1, 3);
        if (content == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return content;
    }

    public void showLocation(@NotNull CloneUrl location) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.stack.show(this.urlContainer);
        // Suggestions are built from the picked location and from initialLocation when present;
        // otherwise null is passed as the second argument.
        List<String> urlList = UrlSuggestions.suggest(location.toString(), this.initialLocation != null ? this.initialLocation.toString() : null);
        this.urlField.setItems(urlList);
        // Offers a choice only with two or more suggestions; one suggestion or none turns it off.
        this.urlField.setMultipleChoice((urlList.size() > 1));
        // Overwrites any name typed earlier with one derived from the location.
        this.nameField.setValue(NameSuggestions.suggest(location));
    }

    public void showRemote(@NotNull RemoteEntry remote) {
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.selectedRemote = remote;
        this.stack.show(this.optionsContainer);
        // The option only makes sense when the remote offers alternate settings.
        boolean bool = (remote.getAlternateSettings() != null) ? true : false;
        this.registerOption.setEnabled(bool);
        // Checked mirrors enabled, so a remote with alternate settings starts registered and one
        // without stays unchecked, replacing the settings default set in createControl.
        this.registerOption.setChecked(bool);
        this.nameField.setValue(NameSuggestions.suggest(remote));
    }

    public String getUrl() {
        // Returns the raw field text, which the wizard parses into the URL for AddSubmoduleAction.
        return this.urlField.getText();
    }

    public String getName() {
        return this.nameField.getValue();
    }

    /**
     * Checked means the alternate source, unchecked the plain one; for example, a remote without
     * alternate settings is left unchecked by showRemote and yields getSource().
     */
    public RemoteSource getSelectedSource() {
        return this.registerOption.isChecked() ? this.selectedRemote.getAlternateSource() : this.selectedRemote.getSource();
    }

    public CloneSettings getSelectedSettings() {
        // Follows the same checkbox as getSelectedSource.
        return this.registerOption.isChecked() ? this.selectedRemote.getAlternateSettings() : this.selectedRemote.getSettings();
    }

    public RemoteSource getDefaultSource() {
        // Ignores the checkbox; the wizard passes this as the destination source of
        // SubmoduleCreateAction.
        return this.selectedRemote.getSource();
    }

    private void bindListeners(Binder binder) {
        // The page itself is passed along with each field; the checkbox is not bound.
        binder.bind(this.nameField, this);
        binder.bind(this.urlField, this);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so t is thrown unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) t;
    }

}
