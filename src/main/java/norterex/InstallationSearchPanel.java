/*
 * A setup-wizard page of type SEARCH that looks for a Git or Hg installation and stores the chosen
 * executables in the environment's Git and Hg settings. The constructor checks its nine arguments,
 * takes the Git, Hg and SSH settings from the environment and builds one SearchProgress over the
 * task queue. createPages then builds the follow-on pages, which share that progress runner and
 * queue. startSearch runs a GitLocator under the progress runner, and applyPaths or updatePaths
 * write chosen paths into the settings and trigger the user-info check. dispose stops the updater,
 * removes the pending requests from the repository manager and queues a state update.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.norterex.AppEnvironment;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstallationSearchPanel extends SetupPageBase {
   /**
    * One progress runner built in the constructor and passed to both the locator page and the
    * hosting-providers page, so their work and startSearch all report through it.
    */
   private final SearchProgress searchProgress;
   final GitSettings gitSettings;
   final HgSettings hgSettings;
   private final SshSettings sshSettings;
   private final SettingsDirectories context;
   private final ProcessSettings taskQueue;
   private final AppEnvironment environment;
   private final DialogFactory dialogFactory;
   /**
    * Set in createPages to the LicenseTypePage and passed to every GitLocator, so startSearch
    * expects createPages to have run; before that it passes null.
    */
   private ProgressHandle progress;
   private final RepositoryManager settings;
   /**
    * A raw list guarded by its own monitor; dispose copies it while holding that lock, so
    * FoundRepository.removeAll works on a stable snapshot.
    */
   final List pendingRequests = new ArrayList();
   final RepositorySearch updater;
   /**
    * Both this field and verifier are assigned only in createPages. updatePaths dereferences
    * verifier whenever a path is non-null, so neither applyPaths nor updatePaths may run before
    * createPages.
    */
   GitExecutablePage locator;
   UserInfoPage verifier;

   public InstallationSearchPanel(
      @NotNull WizardParent parent,
      @NotNull SettingsDirectories settingsDirectories,
      @NotNull AppEnvironment environment,
      @NotNull DialogFactory dialogFactory,
      @NotNull RepositoryManager repositoryManager,
      @NotNull ProcessSettings taskQueue,
      @NotNull PageOptions options,
      @NotNull EventSink events,
      @NotNull CertificateStore context
   ) {
      // Java requires the super call first, so the null checks below run after it.
      // environment.getPlatform() is also evaluated here, which means a null environment ends in a
      // NullPointerException rather than the IllegalArgumentException for argument 2.
      super(PageType.SEARCH, parent, environment.getPlatform(), options, events, context);
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (settingsDirectories == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (environment == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (dialogFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      if (repositoryManager == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }
      if (taskQueue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      }
      if (options == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      }
      if (events == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      }
      if (context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
      }
      this.environment = environment;
      this.dialogFactory = dialogFactory;
      this.settings = repositoryManager;
      this.context = settingsDirectories;
      this.taskQueue = taskQueue;
      this.gitSettings = environment.getGitSettings();
      this.hgSettings = environment.getHgSettings();
      this.sshSettings = environment.getSshSettings();
      // The handler receives this panel; dispose stops it first, before the pending requests are
      // removed.
      this.updater = new SynchronizedEventHandler(this, new AppOwner());
      this.searchProgress = new SearchProgress(this, false, false, taskQueue);
      this.setTitle(LicenseTexts.getSetupTitle());
      // The default page is added to the wizard's page list at construction time, before
      // createPages builds the rest.
      this.getWizard().getPages().add(WizardPages.defaultPage());
   }

   @Override
   protected void createPages() {
      // The width is 500 times the integer scale of the shell; a scale of 2 gives 1000, which goes
      // to the LicenseTypePage.
      int scaleValue = 500 * Clipboard.scale(this.getShell());
      File homeDir = this.getLocation().getDirectory();
      this.progress = new LicenseTypePage(WizardPages.create(null), this.context, this, scaleValue, LicenseTexts2.INSTANCE, this.getSettings(), homeDir, this.environment.getPlatform());
      // The same home directory that the LicenseTypePage received becomes the settings file
      // location.
      this.setSettingsFile(homeDir);
      this.locator = new GitExecutablePage(this, this.taskQueue, this.searchProgress, this.getSettings());
      this.verifier = new UserInfoPage(this, this.gitSettings, this.hgSettings, this.taskQueue);
      // This page and the next two are created with this panel, but no reference to them is kept
      // here.
      new GitVersionPage(this);
      new HostingProvidersPage(this.dialogFactory, this, this.searchProgress, this.taskQueue, this.getSettings());
      new PrivacyPage(this, this.environment);
      // When the repository manager holds nothing, the reload is queued on the task queue rather
      // than run inline.
      if (this.settings.isEmpty()) {
         this.taskQueue.add(new ReloadRunnable(this));
      }
   }

   @Override
   protected void restart() {
      // Restarting always repeats the search with refresh set to false.
      this.startSearch(false);
   }

   @Override
   protected void onShellCreated(@NotNull Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         super.onShellCreated(shell);
         // Once the shell exists and the superclass has handled it, any progress the runner is
         // showing is stopped.
         this.searchProgress.stop();
      }
   }

   @Override
   protected void dispose() {
      // The updater is stopped before the snapshot is removed, and the state update is queued
      // last.
      this.updater.stop();
      ArrayList list;
      synchronized (this.pendingRequests) {
         list = new ArrayList(this.pendingRequests);
      }

      FoundRepository.removeAll(this.settings, list);
      this.taskQueue.add(new UpdateStateRunnable(this));
   }

   public void startSearch(boolean refresh) {
      // The refresh flag is passed straight to the GitLocator, together with the shared settings
      // and the progress page.
      GitLocator gitLocator = new GitLocator(this, this.context, this.taskQueue, this.progress, this.gitSettings, this.hgSettings, refresh, this.getSettings());
      this.searchProgress.run("Looking for a Git or Hg installation", "Please wait a few moments while searching for a Git or Hg installation.", gitLocator);
   }

   /**
    * Returns a task that holds the arguments; nothing in the settings changes until that task
    * runs.
    */
   public EdtTask createVerifier(
      @Nullable File gitExec,
      boolean flowEnabled,
      @Nullable File hgExec,
      @Nullable RepoConfig selection,
      boolean apply
   ) {
      return new FinishFileOpRunnable(this, gitExec, flowEnabled, hgExec, selection, apply);
   }

   public void applyPaths(@Nullable File gitExec, boolean flowEnabled, @Nullable File hgExec, @Nullable RepoConfig selection) {
      // The result tells showPage whether any executable was set; for example, Git set and Hg null
      // gives true.
      boolean updated = this.updatePaths(gitExec, flowEnabled, hgExec, selection);
      this.showPage(this.verifier, updated);
   }

   public void setSshOption(boolean enabled) {
      this.sshSettings.setEnabled(enabled);
   }

   /**
    * setFile is called for both tools even when the value is null. The user-info check runs only
    * when at least one file is non-null, with a flag per tool. For example, gitExec set and hgExec
    * null calls checkUserInfo(true, false, selection) and returns true, while both null skip the
    * check and return false.
    */
   final boolean updatePaths(@Nullable File gitExec, boolean flowEnabled, @Nullable File hgExec, @Nullable RepoConfig selection) {
      this.gitSettings.setFile(gitExec);
      this.gitSettings.setCheckFlow(flowEnabled);
      this.hgSettings.setFile(hgExec);
      boolean changed = gitExec != null || hgExec != null;
      if (changed) {
         this.verifier.checkUserInfo(gitExec != null, hgExec != null, selection);
      }

      return changed;
   }
}
