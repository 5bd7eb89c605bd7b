/*
 * Drives the add-submodule wizard. initContent attaches the wizard to the page host as its source
 * listener and creates SubmoduleConfigurePage. The host callbacks setLocation, setRemoteEntry and
 * setPath store the chosen source and, on a later run through Resolver, fill the page and show it.
 * prepareOperation turns the page's values into a SubmoduleCreateAction when a remote entry was
 * chosen, or an AddSubmoduleAction otherwise, and getOperation returns it. The callbacks need
 * initContent to have run first, and getOperation needs prepareOperation.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SubmoduleWizard extends Wizard implements SubmoduleSourceListener {
    private final WizardOwner owner;
    /**
     * May be null; passed to the configure page as its initial location.
     */
    private final CloneUrl location;
    private final FinishListener finishListener;
    private final boolean replaceExisting;
    private final ToolItem repository;
    private final PageHost pageHost;
    private SubmoduleConfigurePage configPage;
    private RepoOperation operation;
    /**
     * Set by setLocation and setPath; used as the existing location for AddSubmoduleAction.
     */
    private CloneUrl selectedLocation;
    /**
     * Set by setRemoteEntry to the entry's plain source; prepareOperation tests it for null.
     */
    private RemoteSource selectedRemote;

    /**
     * repository, owner and location are not checked here; repository and owner are dereferenced
     * later in initContent and prepareOperation.
     */
    public SubmoduleWizard(ToolItem repository, boolean replaceExisting, @NotNull PageHost pageHost, @NotNull FinishListener finishListener, WizardOwner owner, CloneUrl location, @NotNull ActionContext context) {
        super(268437616, context);
        if (pageHost == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        }
        if (finishListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
        }
        this.replaceExisting = replaceExisting;
        this.repository = repository;
        this.pageHost = pageHost;
        this.owner = owner;
        this.location = location;
        this.finishListener = finishListener;
        setTitle("Add Submodule");
    }

    @Override
    protected void initContent() {
        // Passes the wizard itself, which implements SubmoduleSourceListener, as the listener.
        this.pageHost.attach(this.replaceExisting, this);
        // The page is created only here, so the three source callbacks below need initContent to
        // have run.
        this.configPage = new SubmoduleConfigurePage(this.repository, this.location, this, this.owner.getSettingsSource());
    }

    @Override
    public void setLocation(@NotNull final CloneUrl location, @NotNull SelectionKind kind) {
        if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (kind == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        // Work is deferred through Resolver.runLater with the wizard context; storing the
        // selection and switching pages happen inside the runnable, not during this call.
        Resolver.runLater(new Runnable() {
            public void run() {
                if (location == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                }
                // Stored before the page is shown, so prepareOperation sees the location.
                SubmoduleWizard.this.selectedLocation = location;
                SubmoduleWizard.this.configPage.showLocation(location);
                SubmoduleWizard.this.showPage(SubmoduleWizard.this.configPage);
            }
        }, getContext());
    }

    @Override
    public void setRemoteEntry(@NotNull final RemoteEntry remote) {
        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        Resolver.runLater(new Runnable() {
            public void run() {
                if (remote == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                }
                // Only the plain source is kept here; the page keeps the whole entry for the
                // checkbox choice.
                SubmoduleWizard.this.selectedRemote = remote.getSource();
                SubmoduleWizard.this.configPage.showRemote(remote);
                SubmoduleWizard.this.showPage(SubmoduleWizard.this.configPage);
            }
        }, getContext());
    }

    @Override
    public void setPath(@NotNull final File path, @NotNull List files) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        if (files == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        }
        Resolver.runLater(new Runnable() {
            public void run() {
                if (path == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
                }
                // A local directory becomes a CloneUrl built from its absolute path and is then
                // handled like setLocation.
                SubmoduleWizard.this.selectedLocation = CloneUrl.parse(path.getAbsolutePath());
                SubmoduleWizard.this.configPage.showLocation(SubmoduleWizard.this.selectedLocation);
                SubmoduleWizard.this.showPage(SubmoduleWizard.this.configPage);
            }
        }, getContext());
    }

    @Override
    protected void prepareOperation() {
        String str = this.configPage.getName();
        // Target item for the new submodule: the repository entry's directory, plus the page's
        // name resolved under the repository path.
        FileToolItem itemFactory = new FileToolItem(this.repository.getEntry().getDirectory(), RepoPath.resolve(this.repository.getPath(), str));
        // A selected remote entry means a new repository gets cloned; otherwise an existing location is added.
        if (this.selectedRemote != null) {
            // Clones from the source chosen by the checkbox to the remote's plain source; only
            // this branch receives finishListener.
            this.operation = new SubmoduleCreateAction(itemFactory, this.configPage.getSelectedSource(), this.configPage.getDefaultSource(), this.configPage.getSelectedSettings(), this.finishListener);
        } else {
            // The URL comes from the URL field text; selectedLocation is the location or path
            // picked earlier.
            this.operation = new AddSubmoduleAction(itemFactory, CloneUrl.parse(this.configPage.getUrl()), this.selectedLocation);
        }
    }

    @NotNull
    public RepoOperation getOperation() {
        RepoOperation operation = this.operation;
        // Fails with IllegalStateException until prepareOperation has run.
        if (operation == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return operation;
    }
}
