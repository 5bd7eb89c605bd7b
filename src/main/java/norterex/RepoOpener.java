/*
 * Routes open requests (single files, command-line or URL targets, repository sets and startup
 * log, blame or revision views) into project views that are tabs of the main window. Each incoming
 * repository is first matched against views that already list it. The rest are split into Git and
 * Hg sets and added to an active hint view, a free view of matching type, or a newly created one.
 * Every view touched is then activated and its window brought forward. Startup entry points run
 * off the event thread and defer view work with runLater, sometimes behind a master-password
 * prompt.
 */
package norterex;

import static norterex.Asserts.isTrue;
import static norterex.Asserts.notNull;
import static norterex.ObjectIds.isObjectId;
import static norterex.ObjectIds.parseObjectId;
import static norterex.Resolver.assertEdt;
import static norterex.Resolver.assertNotEdt;
import static norterex.Resolver.compute;
import static norterex.Resolver.runAsync;
import static norterex.Resolver.runInEdt;
import static norterex.Resolver.runLater;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.AppSettings;
import com.miratra.norterex.OpenArgs;
import norterex.WindowContext;
import com.miratra.norterex.Workspace;

/**
 * Opens repositories, files and command line targets in the project views of the main window.
 * <p/>
 * Repositories which are already shown in a project view activate this view. Otherwise they are added to the
 * preferred view if it is active and of matching type, or to a free (or new) view of matching type.
 */

public final class RepoOpener
  implements FileOpener, CommitLauncher, TargetOpener, RepositoriesOpener, ViewOpener
{
  /**
   * Read once when the class loads; openTarget passes its negation as the headless flag, which
   * picks how findView decides that a view is free.
   */
  private static final boolean startupChecked = new LogOpenSingleWindowProp().getValue();

  /**
   * Shared by all instances; failures in openView, the password store checks and URL decoding are
   * written here.
   */
  static final NamedLogger log = LoggerFactory.getLogger("norterex.mainframe");
  final MainWindow window;
  final WindowContext context;
  final Workspace workspace;
  /**
   * Set only when neither executable is configured at construction time, and cleared the first
   * time checkDvcsConfigured sees it, so the warning dialog appears at most once per instance.
   */
  private boolean dvcsWarningPending;

  public static boolean isUrl(String arg) {
    return arg.startsWith("git://")
            || arg.startsWith("norterex://")
            || arg.startsWith("sourcetree://")
            || arg.startsWith("github-mac://")
            || arg.startsWith("github-windows://");
  }

  public RepoOpener(@NotNull WindowContext context, @NotNull MainWindow window) {
    this.context = context;
    this.window = window;

    // The workspace is cached because the settings, repository manager and password store are all
    // read from it later.
    workspace = context.getWorkspace();
    final AppSettings settings = workspace.getSettings();
    // Evaluated once here, so configuring an executable later does not clear a pending warning by
    // itself; only checkDvcsConfigured clears it.
    dvcsWarningPending = settings.getGit().getExecutable() == null &&
            settings.getHg().getExecutable() == null;
  }

  @Override
  public void openFile(@NotNull File f, boolean focus) {
    assertEdt();

    // Only RepositoryPanel views are searched here, and File.equals compares path spellings, so
    // the same directory reached by a different path string is not matched and falls through to
    // openRepositories.
    for (ProjectBase journal : getViews()) {
      ProjectView panel = journal.getPanel();
      if (!(panel instanceof RepositoryPanel))
        continue;

      RepositoryPanel project = (RepositoryPanel)panel;
      for (Repository2 repo : project.getRepositories()) {
        if (f.equals(repo.getFile())) {
          // repo is already added to panel
          journal.refresh();
          journal.getContext().getProjects().activate(journal);  // its view is activated (see above)
          journal.getContext().getProjects().show();  // and its window comes to the front, as distributeRepos brings it
          return;
        }
      }
    }

    // The repository is fetched or registered through the repository manager and then routed with
    // no hint and separate off, so distributeRepos picks or creates the view.
    openRepositories(Collections.singleton(context.getWorkspace().getRepositoryManager().getOrAddRepository(f, focus, null)), null, false);
  }

  @Override
  public void openCommitLog(
    @NotNull ToolItem item, @NotNull ListingMode listingMode,
    @NotNull TaskQueue queue, @NotNull EdtExecutor exec)
  {
    assertEdt();

    // The log task is not queued directly; it is wrapped in a callback given to OpenFileTask.open
    // together with the open options and the project tabs.
    OpenFileTask.open(
      item, null, context.getWorkspace().getSettings().getOpenOptions(), context.getProjects(), exec.getRunner(),
      () -> queue.submit(new LogTask(item, listingMode, context.getFileList(), context.getFileList(), exec)));
  }

  @Override
  public void launch(
    @NotNull ToolItem item, @NotNull LogSelection selection,
    @NotNull TaskQueue queue, @NotNull EdtExecutor exec)
  {
    assertEdt();

    // Same pattern as openCommitLog, but the callback queues a LogLoader that carries the
    // selection, which is also passed to OpenFileTask.open itself.
    OpenFileTask.open(
      item, selection, context.getWorkspace().getSettings().getOpenOptions(), context.getProjects(), exec.getRunner(),
      () -> queue.submit(new LogLoader(item, selection, context.getLogContext(), exec)));
  }

  @Override
  public void openRevision(
    @NotNull ToolItem item, @Nullable GitObjectId id,
    @NotNull TaskQueue queue, @NotNull EdtExecutor exec)
  {
    assertEdt();

    // When a blame tab already shows this file, that tab is refreshed with following turned off
    // and no new task is queued.
    if (closeBlameFor(item.getFile()))
      return;

    queue.submit(new OpenAtLineTask(item.getFile(), null, id, context, exec));
  }

  public void openDefaultTab() {
    assertEdt();

    // The new view's type comes from the most recently used visible repository (Git when there is
    // none), and the remembered repositories are then restored into it.
    restoreRepos(createView(hasLocalRepo()));
  }

  @Override
  public void openTarget(final @Nullable String arg) {
    assertNotEdt();

    // Parsing resolves paths through the context and creates views, so all of it runs inside the
    // deferred runnable rather than on the calling thread.
    Runnable r2 = () -> {
      BlockResult target = parseTarget(arg);
      Repository2 repo = (Repository2) target.getFirst();
      // For a target without a repository, the type of a new view follows hasLocalRepo.
      ProjectBase project = findOrCreateViewFor(repo, hasLocalRepo(), !startupChecked);

      // forceActive() may not always be enough; here forceFocus() kicks in
      project.getWindow().setMinimized(false);  // a minimised window is not brought to the front by them
      project.getWindow().forceActive();
      project.getWindow().forceFocus();

      // Called after the window is raised, so the repository or message appears in a window that
      // is already visible.
      openTargetIn(repo, (String) target.getSecond(), project);
    };
    runLater(r2);
  }

  @Override
  public void openRepositories(@NotNull Set<Repository2> repos, @Nullable ProjectBase journalHint, boolean separate) {
    // Subdirectories are always included on this path.
    distributeRepos(repos, journalHint, separate, true);
  }

  @Override
  @NotNull
  public ProjectView openRepository(
    @NotNull Repository2 target, @Nullable ProjectBase hint, boolean separate, boolean includeSubdirs)
  {
    distributeRepos(Collections.singleton(target), hint, separate, includeSubdirs);
    // notNull asserts that distributeRepos placed the target in some view; the lookup goes by
    // repository membership, not by the hint.
    return notNull(findViewWith(target)).getPanel();
  }

  public void restoreDefaultTab() {
    assertEdt();

    // Does nothing beyond openDefaultTab, so it has the same event-thread requirement.
    openDefaultTab();
  }

  public void openStartupTarget(final @Nullable String arg) {
    assertNotEdt();

    // Runs on the calling thread before the deferred part, so stale-lock dialogs are created
    // before any view is chosen.
    if (Settings.getBoolean("check.indexLock", DefaultValue.DEFAULT))
      checkIndexLocks();

    Runnable r2 = () -> {
      BlockResult target = parseTarget(arg);
      Repository2 repo = (Repository2) target.getFirst();
      String path = (String) target.getSecond();
      // When most known repositories are Git, a view created for a target without a repository is
      // Git-typed.
      boolean focusDirect =
        workspace.getRepositoryManager().hasMostlyGitRepositories();
      // The headless flag is always true here, so only views with no repositories count as free.
      ProjectBase project = findOrCreateViewFor(repo, focusDirect, true);

      final CertificateStore ctx = project.getJournal();
      // If the one-time DVCS warning is shown now, the open stops here and the dialog's callback
      // is given the same context.
      if (!checkDvcsConfigured(ctx))
        return;

      Runnable r1 = new OpenRepoTask(this, ctx, repo, path, project);
      // With a master password set, OpenRepoTask is handed to MasterPasswordCallback and runs only
      // through the prompt; otherwise it runs at once on this thread.
      if (workspace.getSettings().isMasterPasswordSet()) {
        log.info("Asking for master password at startup");
        PasswordPrompt prompt = PasswordPrompt.forContext(ctx);
        workspace.getPasswordStore().prompt(prompt, new MasterPasswordCallback(this, r1));
      } else {
        r1.run();
      }
    };
    runLater(r2);
  }

  /**
   * Returns true once a tab is built and its setup is queued; it returns false when the path is
   * not in a repository, the mode is unsupported for Hg, a factory yields null, the work is
   * cancelled or ApiException3 is caught.
   */
  public boolean openView(
    @NotNull String repo, @NotNull OpenArgs args, @NotNull ProgressListener progress)
  {
    assertNotEdt();

    Integer line = null;
    StartupCommandType mode = args.getMode();
    if (mode == StartupCommandType.blame || mode == StartupCommandType.deepGit) {
      BlockResult spec = parseRepoSpec(repo);
      repo = (String) spec.getFirst();
      line = (Integer) spec.getSecond();
    }

    CertificateStore c = Resolver.current().getContext();
    Tab info = null;
    CertificateStore journal = null;
    try {
      // Outside blame mode, an argument that parses as an object id selects that commit as the
      // branch; otherwise the default branch is used.
      PathInfo checkout = OpenFileTask.locate(
        new File(repo), false, null, context, c, mode != StartupCommandType.blame && args.getArgument() != null && isObjectId(args.getArgument()) ? Branch.of(args.getArgument()) : Branch.DEFAULT);
      if (checkout == null) {
        Dialogs.showAsyncMessage(
          "Open",
          repo + " is not located in a repository.",
          "The file might not be versioned.", true, c);
        return false;
      }

      VcsType vcs = checkout.getType();
      File f = checkout.getFile();
      RepoPath subDir = checkout.getRepoPath();
      ToolItem item = FileToolItem.create(f, subDir);
      // Hg supports only log and blame; any other mode returns false without opening anything.
      if (vcs == VcsType.HG) {
        if (mode == StartupCommandType.log) {
          LogResult r = LogTask.create(
            FileToolItem.create(f, subDir), ListingMode.DEFAULT,
            context.getFileList(), context.getFileList(), progress, SyncMode.NEVER, c);
          if (r != null)
            journal = r.getContext();

          // r may be null here, which leaves info null and ends the method with false.
          info = r;
        } else if (mode == StartupCommandType.blame) {
          try {
            FileBlameTab t = FileBlameFactory.create(item, null,
                    context.getFileList(), progress, SyncMode.NEVER,
                    c, context.getFileList());
            if (t == null)
              return false;

            journal = t.getContext();
            info = t;
          } catch (CancelledException e) {
            throw new ApiException(e);
          }
        } else {
          return false;
        }
      } else {
        // Only Git remains past the Hg branch; isTrue asserts that.
        isTrue(vcs == VcsType.GIT);
        if (mode == StartupCommandType.log) {
          String arg = args.getArgument();
          LogSelection selection = LogSelection.EMPTY;
          // An object-id argument preselects that commit in the log; anything else keeps the empty
          // selection.
          if (arg != null && isObjectId(arg)) {
            GitObjectId id = parseObjectId(arg);
            selection = new LogSelection(new RefLabelImpl(id), null);
          }

          RepoService repoService = context.getRepoService();
          LogTab logTab = LogLoader.createLog(context.getLogContext(), item, selection, c);
          if (logTab != null)
            journal = logTab.getContext();

          info = logTab;
        } else if (mode == StartupCommandType.blame) {
          try {
            BlameTab blame = BlameFactory.create(
              item, null, context.getRepoService(), context.getRepoService().getDefaultRemote(),
              progress, SyncMode.NEVER, c);
            if (blame != null)
              journal = blame.getContext();

            info = blame;
          } catch (CancelledException e) {
            throw new ApiException(e);
          }
        } else if (mode == StartupCommandType.deepGit) {
          String arg = args.getArgument();
          final GitObjectId id = arg != null && isObjectId(arg)
                               ? parseObjectId(arg)
                               : null;
          // The line and id are copied into effectively final locals so the lambda can capture
          // them.
          final Integer line2 = line;
          // The lambda yields null when revision tabs are not available for this context, so that
          // case ends in false as well.
          info = (Tab) compute(
            () -> {
              if (!RevisionTab.isAvailable(c)) {
                return null;
              } else {
                return RevisionTabFactory.create(item, line2, id, context.getRepoService());
              }
            }, null);
        } else {
          // Any other mode for a Git repository is reported as an API error carrying the mode
          // name.
          throw new ApiException(String.valueOf(mode));
        }
      }
    } catch (ApiException3 e) {
      log.error(e.getMessage(), e);
      ErrorReporter2.report(e, true, c);
      return false;
    } catch (CancelledException e) {
      return false;
    }

    if (info == null)
      return false;

    // Final copies of the results are made so the runnable below can capture them.
    final Tab tab = info;
    final Integer line3 = line;
    final CertificateStore j2 = journal;
    // Initialization, the line jump and both one-time checks are handed to runAsync; the line is
    // applied only when the tab accepts line targets and a line was parsed.
    Runnable r1 = () -> {
      tab.initialize();
      if (tab instanceof LineTarget) {
        if (line3 != null) {
          ((LineTarget) tab).goToLine(line3);
        }
      }
      // Its result is ignored here, so the tab stays open even when the DVCS warning is shown.
      checkDvcsConfigured(j2);
      checkPasswordStore(j2);
    };
    runAsync(r1);

    return true;
  }

  public void runOpenFile(@NotNull File f, @Nullable String mimeType, @NotNull TaskQueue queue, @NotNull EdtExecutor exec) {
    assertEdt();

    // Queued with no line or revision and with the second argument false, unlike the at-line
    // variants below.
    queue.submit(new OpenFileTask(f, false, mimeType, null, context, exec));
  }

  public void runOpenAtLine(
    @NotNull String arg, @NotNull TaskQueue queue, @NotNull EdtExecutor exec)
  {
    assertEdt();

    BlockResult l1 = parseRepoSpec(arg);
    File p1 = new File((String) l1.getFirst());
    // An existing blame tab for the same file is refreshed instead of opening another one.
    if (closeBlameFor(p1)) {
      return;
    }

    queue.submit(new OpenAtLineTask(p1, (Integer) l1.getSecond(), null, context, exec));
  }

  public void runShowAtLine(@NotNull String arg, @NotNull TaskQueue queue, @NotNull EdtExecutor exec) {
    assertEdt();

    BlockResult l1 = parseRepoSpec(arg);
    File p1 = new File((String) l1.getFirst());
    // Same short-circuit as runOpenAtLine, but it looks at revision tabs instead of blame tabs.
    if (closeDiffFor(p1))
      return;

    queue.submit(new ShowAtLineTask(p1, (Integer) l1.getSecond(), null, context, exec));
  }

  // helper

  private void checkIndexLocks() {
    // Each Git repository whose admin directory holds an index.lock file gets its own
    // DeleteStaleLockDialog; Hg repositories are skipped.
    Notifications notifications = context.getNotifications();
    for (Repository2 r : (Set<Repository2>) workspace.getRepositoryManager().getRepositories()) {
      if (!r.isGit())
        continue;

      File repoDir = r.getFile();
      File admin = RepoContext2.getAdminDirectory(repoDir);  // a .git file's too (a linked worktree)
      File lockFile = new File(admin, "index.lock");
      // new File with a null parent is legal in Java, so building lockFile before the admin null
      // check does not throw.
      if (admin == null || !lockFile.isFile())
        continue;

      new DeleteStaleLockDialog(
          this, "index.lock",
              repoDir.getAbsolutePath(),
              "Repository '" + repoDir + "' has a locked index.",
              NotificationSeverity.WARNING,
              null,
              true,
              notifications,
              lockFile)

              .show();
    }
  }

  /**
   * Example: with g1 already shown in view V, new Git repo g2, new Hg repo h1, and an active
   * RepositoryPanel hint H that is not separate, the result is V, then H receiving g2, then a free
   * or new Hg view receiving h1.
   */
  private void distributeRepos
    (Set<Repository2> repos,
     @Nullable ProjectBase hint, boolean separate, boolean includeSubdirs)
  {
    Set<Repository2> gitSelected = new HashSet<Repository2>();
    Set<Repository2> hgSelected = new HashSet<Repository2>();
    Set<ProjectBase> result = new java.util.LinkedHashSet<ProjectBase>();  // the views opened in last, so they end in front
    // The hint is honoured only when not in separate mode, non-null, and its panel is active.
    ProjectBase preferred = separate || hint == null || !hint.getPanel().isActive() ? null : hint;
    for (Repository2 repo : repos) {
      ProjectBase project = findViewWith(repo);
      // A repository already in the preferred view is not skipped; it falls through and is passed
      // to that view's addRepositories again.
      if (project != null && (preferred == null || preferred != project)) {
        // some journals are already bound to these
        result.add(project);
        continue;
      }

      if (repo.isGit())
        gitSelected.add(repo);
      else
        hgSelected.add(repo);
    }

    if (preferred != null) {
      // A RepositoryPanel counts as a Git view, matching the type test in findOrCreateView; the
      // set it consumes is cleared so the steps below skip it.
      Set<Repository2> selected = preferred.getPanel() instanceof RepositoryPanel ? gitSelected : hgSelected;
      if (selected.size() > 0) {
        preferred.addRepositories(selected, includeSubdirs);
        selected.clear();
        result.add(preferred);
      }
    }

    // In separate mode the hint is passed as a view to avoid, so the repositories land in some
    // other view.
    ProjectBase separateHint = separate ? hint : null;
    ProjectBase target;
    if (gitSelected.size() > 0) {
      target = findOrCreateView(true, separateHint);
      target.addRepositories(gitSelected, includeSubdirs);
      result.add(target);
    }

    if (hgSelected.size() > 0) {
      target = findOrCreateView(false, separateHint);
      target.addRepositories(hgSelected, includeSubdirs);
      result.add(target);
    }

    // A view is refreshed only when exactly one view was touched.
    if (result.size() == 1)
      result.iterator().next().refresh();
    // Insertion order decides activation order, so the last view added is activated last.
    for (ProjectBase shown : result) {  // activates the views of the repositories (see above), tabs of a main window
      shown.getContext().getProjects().activate(shown);
      shown.getContext().getProjects().show();  // whose window comes to the front (another main window's too)
    }
  }

  @NotNull
  private ProjectBase findOrCreateView(boolean git, @Nullable ProjectBase hint) {
    // Picks the first view other than hint that is empty, active, free of dialogs and of the right
    // type; getViews iterates a HashSet, so which one wins among several is unspecified.
    for (ProjectBase journal : getViews()) {
      if (journal == hint)
        continue;

      ProjectView panel = journal.getPanel();
      if (panel.getRepositories().size() > 0 ||
        !panel.isActive() ||
        showsDialog(journal) ||
        git != (panel instanceof RepositoryPanel)) {
        continue;
      }

      // compatible fresh panel:
      return journal;
    }
    return createView(git);
  }

  /**
   * Returns a pair of repository and spec string where at most one is non-null; a null argument,
   * an unknown scheme subject or an unresolved path yields both null, which makes openTargetIn
   * restore repositories.
   */
  private BlockResult parseTarget(String arg) {
    Repository2 repo = null;
    String repoSpec = null;
    if (arg != null) {
      if (arg.startsWith("git://")) {
        repoSpec = arg;
      } else if (arg.startsWith("norterex://")) {
        int slash = arg.indexOf('/', "norterex://".length());
        if (slash > 0) {
          String subject = arg.substring("norterex://".length(), slash);
          String body = arg.substring(slash + 1);
          if ("cloneRepo".equals(subject))
            repoSpec = body;
        }
      } else if (arg.startsWith("sourcetree://")) {
        int slash = arg.indexOf('/', "sourcetree://".length());
        if (slash > 0) {
          String subject = arg.substring("sourcetree://".length(), slash);
          String body = arg.substring(slash + 1);
          if ("cloneRepo".equals(subject)) {
            repoSpec = body;
            if (repoSpec.contains("&") && repoSpec.contains("%3A")) {
              // URL-encoded parameters: take the decoded cloneUrl value
              for (String part : StringUtil.split(repoSpec, "&", false)) {
                if (part.startsWith("cloneUrl=")) {
                  String url = part.substring("cloneUrl=".length());
                  try {
                    repoSpec = URLDecoder.decode(url, "UTF-8");
                  } catch (UnsupportedEncodingException e) {
                    log.warn(e.getMessage(), e);
                  }
                }
              }
            }
          }
        }
      } else if (arg.startsWith("github-mac://")) {
        repoSpec = parsePathArg(arg, "github-mac://");
      } else if (arg.startsWith("github-windows://")) {
        repoSpec = parsePathArg(arg, "github-windows://");
      } else {
        File tryPath = new File(arg);
        repo = context.getPathResolver().resolve(tryPath, context, null);
      }
    }

    return new BlockResult(repo, repoSpec);
  }

  @Nullable
  private String parsePathArg(String arg, String scheme) {
    String repoSpec;
    // indexOf starts at the scheme length, so it returns either -1 or a position past the scheme;
    // only -1 is rejected.
    int slash = arg.indexOf('/', scheme.length());
    if (slash <= 0)
      return null;

    String subject = arg.substring(scheme.length(), slash);
    String body = arg.substring(slash + 1);
    if (!"openRepo".equals(subject))
      return null;

    repoSpec = body;
    return repoSpec;
  }

  @NotNull
  private ProjectBase findOrCreateViewFor(
    @Nullable Repository2 repo, boolean git, boolean head)
  {
    // When repo is null this looks only for a free view; git decides the type of a new view only
    // when there is no repository to take it from.
    ProjectBase project = findView(repo, null, head);
    if (project != null) {
      return project;
    } else {
      return createView(repo != null ? repo.isGit() : git);
    }
  }

  void openTargetIn(
    @Nullable Repository2 repo, @Nullable String repoSpec,
    ProjectBase project)
  {
    assertEdt();

    // Three cases: a known repository is opened into the given view, a bare spec is only shown as
    // a message, and with neither the remembered repositories are restored.
    if (repo != null) {
      // show repo in current panel
      openRepository(repo, project, false, true);
    } else if (repoSpec != null) {
      project.getPanel().showMessage(repoSpec);
    } else {
      // restore repos
      restoreRepos(project);
    }
  }

  /**
   * Does not close anything: the first blame tab whose resolved file equals repoFile has following
   * turned off and is refreshed, and true tells the caller to skip opening another tab.
   */
  private boolean closeBlameFor(File repoFile) {
    Collection<Tab> views = context.getProjects().getModel().getTabs();
    for (Tab jor : views) {
      if (!(jor instanceof BlameTab))
        continue;

      BlameTab diff = (BlameTab)jor;
      ToolItem item = diff.getItem();
      File file = item.getRepoPath().resolve(item.getPath());
      if (file.equals(repoFile)) {
        diff.setFollowing(false);
        diff.refresh();
        return true;
      }
    }

    return false;
  }

  /**
   * Same as closeBlameFor, but for revision tabs; Objects.equals lets a tab with a null file be
   * compared without error.
   */
  private boolean closeDiffFor(File repoFile) {
    Collection<Tab> views = context.getProjects().getModel().getTabs();
    for (Tab jor : views) {
      if (!(jor instanceof RevisionTab))
        continue;

      RevisionTab diff = (RevisionTab)jor;
      if (Objects.equals(diff.getFile(), repoFile)) {
        diff.setFollowing(false);
        diff.refresh();
        return true;
      }
    }

    return false;
  }

  private boolean checkDvcsConfigured(CertificateStore ctx) {
    // Returns true once the warning is no longer pending; the flag is cleared before the dialog is
    // shown, so it is raised at most once.
    if (!dvcsWarningPending)
      return true;

    dvcsWarningPending = false;

    MessageDialogs.show(
      "No DVCS Configured",
      "Neither the Git nor Hg executable is configured in the preferences.",
      "Only a very limited functionality is available without having the command line Git or Hg executable configured.",
      true, ctx)
      .setCallback(new ExecutablePathOption(this, ctx));

    return false;
  }

  /**
   * A null setting counts as still pending, so only an explicit false skips the check.
   */
  final void checkPasswordStore(final CertificateStore ctx) {
    if (Boolean.FALSE.equals(workspace.getSettings().getPlainStoreWarning()))
      return;

    try {
      // A protected store clears the warning for good, and no dialog is shown.
      if (!workspace.getPasswordStore().isPlain()) {
        workspace.getSettings().setPlainStoreWarning(false);
        return;
      }

      String footer = "Please consider to protect the passwords which " +
              ProductInfo.getName() +
              " stores by a master password.\n\n" +
              "Go to Preferences - Authentication to configure the master password there.";
      Dialogs.showAsyncMessage(
        "Password Store", "Your saved passwords are stored in plain text.",
        footer, false, ctx);

      workspace.getSettings().setPlainStoreWarning(false);
    } catch (IOException e) {
      // On an IO or security failure an error dialog is shown but the flag is left set, so the
      // next call checks again.
      log.error(e.getMessage(), e);
      Dialogs.showAsyncMessage(
        "Password Store",
        "Password store could not be accessed. " +
          "Check Preferences - Authentication and (re)set your master password.",
        null, false, ctx);
    } catch (GeneralSecurityException e) {
      log.error(e.getMessage(), e);
      Dialogs.showAsyncMessage(
        "Password Store",
        "Password store could not be accessed. " +
          "Check Preferences - Authentication and (re)set your master password.",
        null, false, ctx);
    }
  }

  /**
   * Returns the type of the first visible recently used repository; for example, hidden Hg
   * followed by Git gives true, and an empty or all-hidden list also gives true.
   */
  private boolean hasLocalRepo() {
    for (Repository2 repo : (List<Repository2>) workspace.getRepositoryManager().getRecentlyUsed()) {
      if (repo.isHidden())
        continue;

      return repo.isGit();
    }

    return true;
  }

  @NotNull
  private ProjectBase createView(boolean side) {
    assertEdt();

    WindowContext target = context;
    // If this window is disposed, the new view goes to the context of a listed view, namely the
    // last one iterated.
    for (ProjectBase shown : getViews())  // this window closed (its logs still open): the view goes to another main window
      if (window.isDisposed())
        target = shown.getContext();
    ProjectBase result = new NewProjectView(target, side);
    result.initialize();

    // Called for every new view; it returns early unless the edition is limited and an evaluation
    // is active.
    showDemoReminder();

    return result;
  }

  private void restoreRepos(@NotNull ProjectBase journal) {
    RepositoryManager rm = workspace.getRepositoryManager();
    RefreshPolicy refreshPolicy = workspace.getSettings().getRefreshPolicy();
    if (refreshPolicy.isAutoRefresh()) {
      // The reopen set is drained, so these repositories are routed once with journal as the hint,
      // and the dialog path below is then skipped.
      Set<Repository2> oldSet = rm.drainReopenAtStartup();
      if (oldSet.size() > 0) {
        openRepositories(oldSet, journal, false);
        return;
      }
      // else: there are no old repos
    }

    if (!refreshPolicy.isRefreshPending())
      return;

    Runnable dialogTask =
      new OpenWithDialogTask(this, rm, journal, workspace.getSettings());
    // Reached only when nothing was reopened and a refresh is pending; the dialog task runs on the
    // event thread for this view.
    runInEdt(dialogTask, journal);
  }

  @Nullable
  private ProjectBase findView(
    @Nullable Repository2 repo, @Nullable ProjectBase hint, boolean headless)
  {
    // Lookup order: a view already listing the repository, then the hint if free, then the first
    // free view without a dialog; the hint is not checked for dialogs.
    if (repo != null) {
      ProjectBase journal = findViewWith(repo);
      if (journal != null) {
        return journal;
      }
    }

    if (hint != null && isViewFree(hint, headless)) {
      return hint;
    }
    for (ProjectBase journal : getViews()) {
      if (isViewFree(journal, headless) &&
        !showsDialog(journal)) {
        return journal;
      }
    }

    return null;
  }

  // whether a dialog is open over the view's window (its notifications are tool windows, no dialogs)
  private static boolean showsDialog(ProjectBase journal) {
    // A child shell without the TOOL style bit counts as a dialog, so a window with no child
    // shells gives false.
    return java.util.Arrays.stream(journal.getWindow().getShells()).anyMatch(shell -> (shell.getStyle() & org.eclipse.swt.SWT.TOOL) == 0);
  }

  private boolean isViewFree(ProjectBase journal, boolean headless) {
    // Headless callers treat a view as free when it has no repositories; the others require its
    // mode to be NONE.
    if (headless)
      return journal.getPanel().getRepositories().isEmpty();
    else
      return journal.getPanel().getMode() == ViewMode.NONE;
  }

  private void showDemoReminder() {
    if (!context.getLicense().getEdition().isLimited())
      return;

    EvaluationInfo evaluation =
      context.getWorkspace().getSettings().getEvaluation();
    if (!evaluation.isActive())
      return;

    // Marked shown before the dialog is built; the dialog id includes the expiry date, so each
    // evaluation period gets its own reminder key.
    evaluation.markShown();

    new EvaluationReminderDialog(
      this, "demo-reminder-" + evaluation.getExpiry(), null,
      "You can freely evaluate " + ProductInfo.getName() +
        " until " + DateFormats.DATE.format(evaluation.getExpiry()) + '.',
      NotificationSeverity.INFO,
      null,
      true, context.getNotifications(), evaluation)
      .show();
  }

  @Nullable
  private ProjectBase findViewWith(@NotNull Repository2 repo) {
    for (ProjectBase journal : getViews()) {
      // Matching uses the panel's contains, so it depends on Repository2 equality; the first match
      // in HashSet order is returned.
      if (journal.getPanel().getRepositories().contains(repo))
        return journal;
    }

    return null;
  }

  private Collection<ProjectBase> getViews() {
    // A fresh set is built on each call from the current tabs and keeps only ProjectBase tabs; its
    // order is not tab order.
    Set<ProjectBase> res = new HashSet<ProjectBase>();
    Collection<Tab> tabs = context.getProjects().getModel().getTabs();
    for (Tab tab : tabs) {
      if (!(tab instanceof ProjectBase))
        continue;

      ProjectBase journal = (ProjectBase)tab;
      res.add(journal);
    }

    return res;
  }

  @NotNull
  private BlockResult parseRepoSpec(@NotNull String arg) {
    Integer line = null;
    // The line is 1-based in the input and zero-based in the result: "/r/A.java:12" gives
    // ("/r/A.java", 11), while "C:\a" or "a:x" keep the whole string with a null line because the
    // tail is not a number.
    int colon = arg.lastIndexOf(':');
    if (colon > 0 && colon < arg.length() - 1) {
      String tail = arg.substring(colon + 1);
      try {
        line = Integer.parseInt(tail) - 1;
        arg = arg.substring(0, colon);
      } catch (NumberFormatException e) {
        /* not a line number */
      }
    }
    return new BlockResult(arg, line);
  }
}
