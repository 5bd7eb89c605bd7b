/*
 * Drives the setup and maintenance dialogs for a repository's review database. configureReview
 * registers a background task that opens the repository and reads its remote review refs. If it
 * finds none, it runs the first-time setup. That setup tries to initialize every remote, then
 * offers fresh initialization, initialization from one remote or a choice among several. Remote
 * GitHub repositories with no review data get an extra confirmation first. If review refs do
 * exist, the task works out which remotes still lack a database and returns a UI task with a menu
 * to edit users, initialize such a remote or dispose of the database. Every dialog path ends by
 * submitting further work to the shared task registry.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ReviewDatabaseConfigurator {

    @NotNull private final HostingServices repository;
    @NotNull final OperationService context;

    public ReviewDatabaseConfigurator(@NotNull HostingServices repository, @NotNull OperationService context) {
        // The capability is checked before any field is assigned, so an instance is only meant for
        // hosts that report review support.
        Assertions.check(repository.getCapabilities().isReviewSupported());

        this.repository = repository;
        this.context = context;
    }

    public boolean isNotReady(@NotNull ConnectionSettings settings) {
        return !settings.isReady();
    }

    public void configureReview(@NotNull ConnectionSettings settings) {
        TaskRegistry registry = context.getTaskRegistry();

        // The registered lambda receives untyped refresh options, which must be RefreshOptions2 so
        // it can open a repository for these settings.
        registry.register((refreshOptions, progress, cancellation, ui) -> {
            try (RepoHandle repo = ((RefreshOptions2) refreshOptions).open(settings)) {
                ReviewState reviewState = new ReviewState(repo);

                ReviewRemotes remoteSet = reviewState.getRemoteRefs();
                // With no remote review refs, the task takes the first-time setup path and returns
                // null, so no menu is shown.
                if (remoteSet == null) {
                    setUpReviewDatabase(repo, reviewState, settings, FetchMode.DEFAULT);
                    return null;
                }

                // remotes which do not have a review database yet
                Set remotes = new HashSet();
                // The set starts with every configured remote and then drops those already holding
                // review data. For example, remotes origin and upstream, with only origin among
                // the review names, leave just upstream.
                for (RemoteConfig config : (List<RemoteConfig>) RefCatalog.of(repo.getRepo(), repo.getSettings()).getRemotes()) {
                    remotes.add(new BranchConfig(config.getName()));
                }
                remotes.removeAll(remoteSet.getNames());

                return new EdtTask() {
                    public void runInEdt(@NotNull CertificateStore ui) {
                        final String editUsers = "Edit Users";
                        final String initializeRemote = "Initialize a Remote";
                        final String disposeDatabase = "Dispose Database";

                        // Menu indexes depend on this order: without pending remotes the list has
                        // two entries, and index 1 means Dispose.
                        List choices = new ArrayList();
                        choices.add(editUsers);
                        if (remotes.size() > 0) {
                            choices.add(initializeRemote);
                        }
                        choices.add(disposeDatabase);

                        OptionDialog dialog = OptionDialog.show("Configure Review Database", "Select what you want to configure.", "The user database allows to define aliases (e.g. @mike) that make addressing teammates easier in review comments.", choices, 0, ui);
                        dialog.setHandler(new OptionHandler() {
                            public void handleOption(int choice) {
                                // Negative or too-large indexes return without doing anything, so
                                // only real menu entries are acted on.
                                if (choice < 0 || choice >= choices.size()) {
                                    return;
                                }

                                // Switching on the chosen label works because the three labels are
                                // final local string constants. The default branch can only be
                                // reached if the list held some other string.
                                switch((String)choices.get(choice)) {
                                    case editUsers:
                                        registerMenu(settings, registry);
                                        break;
                                    case initializeRemote:
                                        chooseRemoteForInitialization(remotes, ui, registry, settings);
                                        break;
                                    case disposeDatabase:
                                        confirmDisposeDatabase(settings, registry, ui);
                                        break;
                                    default:
                                        throw new UnexpectedStateException();
                                }

                            }
                        });
                    }
                };
            }
        });
    }

    /**
     * Asks before creating a brand-new local database, and on accept submits the initialization
     * task with this configurator's context.
     */
    private void offerInitialization(@NotNull ReviewState reviewState, @NotNull ConnectionSettings settings) {
        new ConfirmDialog("Configure Review System", "Do you want to initialize a new Review database?", "This will create a new Review database in the current repository which may be pushed to other remotes later.", "Initialize", false, null, context.getUiContext()).setAction(new BackgroundAction() {
            protected void perform() {
                context.getTaskRegistry().submit(new InitializeDatabaseTask(settings, reviewState, context), getInitializeTitle());
            }
        });
    }

    /**
     * Builds a new operation title on each call; all initialization submissions use this same
     * wording.
     */
    final Operation getInitializeTitle() {
        return new Operation("Initialize Review Database");
    }

    /**
     * Used when exactly one remote already holds review data; on accept, a repository task fills
     * the captured review state from that remote.
     */
    private void offerInitializationFromRemote(@NotNull final BranchConfig remote, final ReviewState reviewState, @NotNull ConnectionSettings settings) {
        new ConfirmDialog("Configure Review System", "Do you want to initialize the Review database now?", "This will initialize the Review database from '" + remote.getName() + "' and give you access to all comments stored there.", "Initialize", false, null, context.getUiContext()).setAction(new BackgroundAction() {
            protected void perform() {
                context.getTaskRegistry().submit(new RepoTask(settings) {
                    protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                        reviewState.initializeFrom(remote);
                        return null;
                    }
                }, ReviewDatabaseConfigurator.this.getInitializeTitle());
            }
        });
    }

    /**
     * Used when several remotes hold review data. The selection is read inside perform, at accept
     * time, and must be a BranchConfig for the cast to succeed.
     */
    private void chooseRemoteToInitialize(Collection collection, final ReviewState reviewState, @NotNull ConnectionSettings settings) {
        final ChooserDialog chooser = new ChooserDialog(collection, "Initialize Review Database", "Initialize from a remote repository", "Select from which remote repository you want to initialize the Review database.", context.getUiContext());
        chooser.setAction(new BackgroundAction() {
            protected void perform() {
                final BranchConfig remote = (BranchConfig)chooser.getSelected();
                context.getTaskRegistry().submit(new RepoTask(settings) {
                    protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                        reviewState.initializeFrom(remote);
                        return null;
                    }
                }, getInitializeTitle());
            }
        });
    }

    /**
     * Lists only remotes that lack a review database. The action gets the dialog itself so it can
     * read the selection after the user chooses.
     */
    private void chooseRemoteForInitialization(Set remotes, ActionContext ui, TaskRegistry registry, ConnectionSettings settings) {
        ChooserDialog dialog = new ChooserDialog(remotes, "Initialize Remote", "Initialize remote review database", "Select the remote repository for which you want to initialize the review database.", ui);
        dialog.setAction(new RemoteInitializeAction(this, registry, settings, dialog));
    }

    /**
     * Registers a separate background task that loads the user list before the dialog opens. The
     * edit action receives the registry and repository so it can submit the changes later.
     */
    private void registerMenu(@NotNull ConnectionSettings settings, @NotNull TaskRegistry registry) {
        registry.register((refreshOptions, progress, cancellation, ui) -> {
            try (RepoHandle repo = ((RefreshOptions2) refreshOptions).open(settings)) {
                UserManager users = UserManager.of(new ReviewStore(repo));

                return edtUi -> {
                    EditUsersDialog dialog = new EditUsersDialog("Edit Users", "Edit review database users", edtUi);
                    dialog.setUsers(users);
                    dialog.setAction(new EditUsersAction(ReviewDatabaseConfigurator.this, dialog, registry, repo));
                };
            }
        });
    }

    /**
     * On confirmation, disposal is handed to a dedicated action along with the registry and
     * settings.
     */
    private void confirmDisposeDatabase(@NotNull ConnectionSettings settings, @NotNull TaskRegistry registry, @NotNull ActionContext ui) {
        new ConfirmDialog("Dispose Database", "Do you really want to dispose all local review data?", "This will disable the Reviewing system and unpushed local data will be lost.", "Dispose", true, null, ui).setAction(new DisposeDatabaseAction(this, registry, settings));
    }

    /**
     * Each remote is tried on its own, and the state is synced after each success. A failure is
     * logged as a warning and the loop moves on, so one broken remote does not stop setup of the
     * rest.
     */
    private void setUpReviewDatabase(final RepoHandle repo, final ReviewState reviewState, @NotNull ConnectionSettings settings, @NotNull FetchMode fetchMode) {
        for (RemoteConfig remote : (List<RemoteConfig>) RefCatalog.of(repo.getRepo(), repo.getSettings()).getRemotes()) {
            try {
                ReviewStore.initializeRemote(remote, repo, fetchMode);
                reviewState.getSyncState().sync();
            } catch (ApiException e) {
                JobHandler.LOG.warn(e.getMessage());
            }
        }

        // After the attempts above, this holds the remotes found to carry review data and decides
        // which offer follows.
        Set set = reviewState.getInitializedRemotes();
        // GitHub repositories without any review data need an explicit confirmation first
        if (!set.isEmpty() || GitHubRepositoryLocator.createFromAccount(RefCatalog.of(repo.getRepo(), repo.getSettings()), this.repository.findSettings("github", GitHubSettings.class), false) == null) {
            Resolver.asyncExec(() -> {
                // An empty set, or the debug flag, leads to fresh initialization. Exactly one
                // remote leads to initialization from it, and two or more, such as origin and
                // upstream, open the chooser.
                if (set.isEmpty() || Settings.getBoolean("debug.review.forceFreshInitialization", false)) {
                    this.offerInitialization(reviewState, settings);
                } else if (set.size() == 1) {
                    this.offerInitializationFromRemote((BranchConfig)set.iterator().next(), reviewState, settings);
                } else {
                    this.chooseRemoteToInitialize(set, reviewState, settings);
                }
            });
        } else if (Dialogs.showConfirm("Configure Review System", "Do you really want to configure " + ProductInfo.getName() + "'s review database for your GitHub repository?", "This repository is connected to a GitHub server. GitHub comes with its own reviewing concepts, like commit comments and pull requests. Hence, you probably do not want to have " + ProductInfo.getName() + "'s review database in addition to GitHub's existing capabilities.", "Continue", true, this.context.getUiContext())) {
            // In the confirmed GitHub case, the database is only marked as initialized, without
            // copying data from any remote.
            this.context.getTaskRegistry().submit((new RepoTask(settings) {
                protected EdtTask execute(@NotNull ToolItem item, @NotNull RepoHandle repo, @NotNull ToolContextArg context, @NotNull ToolListenerArg toolListener, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
                    reviewState.setInitialized(true);
                    return null;
                }
            }), this.getInitializeTitle());
        }
    }

    /**
     * Accepts only letters, digits, space and the characters . , - ( ) and the apostrophe; an
     * empty string passes. For example, "Review (v2)" is accepted, while "a_b" fails at the
     * underscore.
     */
    static boolean isSafeText(String string) {
        for(int i = 0; i < string.length(); ++i) {
            char c = string.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '.' && c != ',' && c != '-' && c != '(' && c != ')' && c != '\'') {
                return false;
            }
        }

        return true;
    }

}
