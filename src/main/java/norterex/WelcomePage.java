/*
 * Startup dialog that offers three mutually exclusive choices: add or create a local repository,
 * clone one, or reopen one from a list of known repositories. createContent builds the options and
 * table and connects the helper listeners. Those listeners rebuild the list on repository changes
 * and switch to reopen when the table gets focus or its selection changes. checkEditor accepts
 * reopen only with a selection that holds no opened repository. saveInput and onStateChanged copy
 * the outcome into fields the caller reads through the getters.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.norterex.Images;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog to be displayed at the startup if no repository is opened.
 */
final class WelcomePage extends ValidatedMessageDialog implements LoginInput {
    /**
     * Limits only the non-favorite rows; favorites are always listed unless already opened.
     */
    private static final int maxNonFavorite = Settings.getInt("welcome.maxNonFavorite", 0, 10000, 5);
    final RepositoryManager repositoryModel;
    private OptionButton addExistingOption;
    private OptionButton cloneOption;
    OptionButton reopenOption;
    private GraphStyleDefaults repositoryTable;
    private Button showWelcomeCheckbox;
    private boolean finished;
    private Set shownRepositories;
    private boolean addExistingSelected;
    private boolean cloneSelected;
    private boolean showWelcome;

    public WelcomePage(
            @NotNull RepositoryManager repositoryModel,
            @NotNull Preferences preferences,
            @NotNull CertificateStore certificateStore) {
        super(
            2160,
            "What do you want to do?",
            "Select whether to open a new, local repository, clone a (remote) repository or open an existing repository.",
            Images.getWelcomeImage(),
            certificateStore);

        this.repositoryModel = repositoryModel;
        setTitle("Welcome to " + ProductInfo.getName());

        restoreState("welcome", preferences);

        getButtonBar().setOkLabel(MenuLabels.getConfirmLabel());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        // refreshRepositories selects and enables the option buttons and fills the table, so it
        // must run after both are created.
        final Composite container = SwtUtils.createComposite(parent);

        final OptionGroup optionGroup = new OptionGroup();
        addExistingOption = new OptionButton("Add an existing local or create a new repository", optionGroup, container);
        cloneOption = new OptionButton("Clone existing repository", optionGroup, container);
        reopenOption = new OptionButton(Labels.format("Reopen previously used repository"), optionGroup, container);

        repositoryTable = new GraphStyleDefaults(false, container);
        repositoryTable.setHeaderVisible(false);
        repositoryTable.setRenderer(new RecentRepositoryRenderer(this, ""));
        repositoryTable.createColumns();
        repositoryTable.setPreferredSize(7, 200);

        repositoryTable.getTable().addListener(SWT.FocusIn, new ReopenSelectionListener(this));

        refreshRepositories();

        repositoryTable.addRowSelectionListener(new RowSelectionListener(this));

        bindOptions(getRegistrar());

        final RepositoryListener listener = new RepositoryChangeListener(this);
        repositoryModel.addListener(listener);
        // The manager listener is removed when the table is disposed, pairing the addListener
        // above.
        repositoryTable.getTable().addListener(SWT.Dispose, new ListenerRemover(this, listener));

        addExistingOption.addTo(buttonGroup);
        cloneOption.addTo(buttonGroup);
        reopenOption.addTo(buttonGroup);

        repositoryTable.bindTo(getSelection());

        // Two columns (indent, fill). Rows 0, 2 and 4 hold the options across both columns, with
        // gaps between them. Row 6 is the growing row, and the table sits in the fill column,
        // indented under the reopen option.
        final GridLayoutBuilder builder = GridLayoutBuilder.create(container);
        builder.addIndentColumn();
        builder.addFillColumn();
        builder.addRow();
        builder.addGap();
        builder.addRow();
        builder.addGap();
        builder.addRow();
        builder.addGap();
        builder.addFillRow();

        builder.placeSpanning(addExistingOption, 0, 0, 1, 2);
        builder.placeSpanning(cloneOption, 2, 0, 1, 2);
        builder.placeSpanning(reopenOption, 4, 0, 1, 2);
        builder.place(repositoryTable.getComposite(), 6, 1);

        return container;
    }

    @Override
    protected void createButtons(@NotNull ButtonBar container) {
        // Starts checked; onStateChanged copies its state into showWelcome.
        showWelcomeCheckbox = container.addCheckbox("Show this dialog if no repository was opened");
        showWelcomeCheckbox.setSelection(true);
        buttonGroup.add(showWelcomeCheckbox);

        super.createButtons(container);
    }

    @Override
    public void checkEditor(@NotNull Editor source) throws ValidationException {
        if (addExistingOption.isSelected() || cloneOption.isSelected())
            return;

        List selectedRepositories = getSelectedRepositories();
        if (selectedRepositories.isEmpty())
            throw new ValidationException();

        for (Object obj : selectedRepositories) {
            Repository2 repository2 = (Repository2) obj;
            if (!repository2.isOpened())
                continue;

            if (finished)
                throw new ValidationException("Select a not-yet-opened repository.");

            throw new ValidationException();
        }
    }

    @Override
    protected void saveInput() {
        // Empty when reopen is not chosen, because getSelectedRepositories returns an empty list
        // then. getShownRepositories returns this value from the last saveInput call.
        shownRepositories = new HashSet(getSelectedRepositories());
        addExistingSelected = addExistingOption.isSelected();
        cloneSelected = cloneOption.isSelected();
        super.saveInput();
    }

    @Override
    protected void onStateChanged(int button) {
        showWelcome = showWelcomeCheckbox.getSelection();
        super.onStateChanged(button);
    }
    
    @Override
    protected void finish() {
        // The flag is set before super.finish() so any later validation failure on an opened
        // repository carries the explanatory message.
        finished = true;
        super.finish();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @NotNull
    public Set getShownRepositories() {
        return shownRepositories;
    }

    public boolean isAddExistingSelected() {
        return addExistingSelected;
    }

    public boolean isCloneSelected() {
        return cloneSelected;
    }

    public boolean isShowWelcome() {
        return showWelcome;
    }

    /**
     * A leftover table selection is ignored unless reopen is the active option.
     */
    private List getSelectedRepositories() {
        if (!reopenOption.isSelected())
            return Collections.emptyList();
        return repositoryTable.getSelectedItems();
    }

    /**
     * Drops opened repositories, keeps every favorite, and keeps only the first maxNonFavorite
     * non-favorites in the manager's order. Example with a limit of 2, [A fav, B, C opened, D, E]:
     * A kept, B kept, C removed, D kept, E removed, giving [A, B, D].
     */
    final void refreshRepositories() {
        List repositories = new ArrayList(repositoryModel.getRepositories());

        int nonFavoriteCount = maxNonFavorite;
        for (Iterator i = repositories.iterator(); i.hasNext();) {
            Repository2 repository2 = (Repository2) i.next();
            if (repository2.isOpened()) {
                i.remove();
                continue;
            }

            if (repository2.isFavorite())
                continue;

            if (nonFavoriteCount == 0) {
                i.remove();
                continue;
            }

            nonFavoriteCount--;
        }

        repositoryTable.setItems(repositories);

        // An empty list forces the add option and disables reopen; otherwise reopen is selected
        // again on every refresh, replacing any other option the user picked.
        if (repositoryTable.getRowCount() == 0) {
            addExistingOption.select();
            reopenOption.setEnabled(false);
            repositoryTable.setEnabled(false);
        } else {
            reopenOption.setEnabled(true);
            reopenOption.select();
            repositoryTable.setEnabled(true);
        }

        revalidate();
    }

    private void bindOptions(EditorRegistry formDataRegistrar) {
        formDataRegistrar.register(addExistingOption, this);
        formDataRegistrar.register(cloneOption, this);
        formDataRegistrar.register(reopenOption, this);
    }
}
