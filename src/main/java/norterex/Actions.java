/*
 * Declares the application's action keys as public static final fields, each key built by one
 * ActionKey.of call from a string, so other code can refer to an action through a shared field
 * instead of retyping its string. Java sets the fields in the order written when the class is
 * first initialized. If any ActionKey.of call throws, initialization fails, and every later use of
 * Actions fails with it. Besides the keys, the class holds a single empty OptionListener, and it
 * has no methods or changing state.
 */
package norterex;

/**
 * All the action keys.
 */
public final class Actions {

	/**
	 * Each key is built from nothing but the string passed to ActionKey.of. Renaming a field
	 * leaves that string as it is, while editing a string changes what every caller of the field
	 * receives. Across this class the string matches the field name letter for letter, with one
	 * exception further down.
	 */
	public static final ActionKey adminCleanup = ActionKey.of("adminCleanup");

	/**
	 * The run from bisectStart to branchSplit is sorted neither alphabetically nor by prefix, so
	 * no sort rule tells where a key lives. Search the whole class before adding a name: a second
	 * field with the same string is legal Java, and the compiler will not flag it.
	 */
	public static final ActionKey bisectStart = ActionKey.of("bisectStart");
	public static final ActionKey bisectGood = ActionKey.of("bisectGood");
	public static final ActionKey bisectBad = ActionKey.of("bisectBad");
	public static final ActionKey bisectExit = ActionKey.of("bisectExit");
	public static final ActionKey branchAbort = ActionKey.of("branchAbort");
	/**
	 * branchAdd, branchAddTag, checkout, cherryPick, branchClose, branchDelete, merge, the three
	 * rebaseToHead/rebaseHeadTo/rebaseInteractive keys, branchRename, branchResetTracking, revert
	 * and branchSetTracking are also exposed by ViewActions, which stores these same objects, so
	 * editing their strings here changes them there as well.
	 */
	public static final ActionKey branchAdd = ActionKey.of("branchAdd");
	public static final ActionKey branchAddTag = ActionKey.of("branchAddTag");
	public static final ActionKey checkout = ActionKey.of("checkout");
	public static final ActionKey cherryPick = ActionKey.of("cherryPick");
	public static final ActionKey branchClose = ActionKey.of("branchClose");
	public static final ActionKey branchDelete = ActionKey.of("branchDelete");
	public static final ActionKey merge = ActionKey.of("merge");
	public static final ActionKey rebaseAbort = ActionKey.of("rebaseAbort");
	public static final ActionKey rebaseContinue = ActionKey.of("rebaseContinue");
	public static final ActionKey rebaseHeadTo = ActionKey.of("rebaseHeadTo");
	public static final ActionKey rebaseInteractive = ActionKey.of("rebaseInteractive");
	public static final ActionKey rebaseSkip = ActionKey.of("rebaseSkip");
	public static final ActionKey rebaseToHead = ActionKey.of("rebaseToHead");
	public static final ActionKey branchRename = ActionKey.of("branchRename");
	public static final ActionKey branchResetTracking = ActionKey.of("branchResetTracking");
	public static final ActionKey revert = ActionKey.of("revert");
	public static final ActionKey branchSetTracking = ActionKey.of("branchSetTracking");
	public static final ActionKey branchSplit = ActionKey.of("branchSplit");

	/**
	 * ViewActions reuses clearOutput by reference.
	 */
	public static final ActionKey clearOutput = ActionKey.of("clearOutput");

	/**
	 * ViewActions has counterparts named copyMessage and copySha, built from other strings than
	 * copyCommitMessage and copyCommitId. copyName and copyRelativePath, by contrast, are passed
	 * to ActionKey.of again there with identical strings.
	 */
	public static final ActionKey copyCommitMessage = ActionKey.of("copyCommitMessage");
	public static final ActionKey copyCommitId = ActionKey.of("copyCommitId");
	public static final ActionKey copyName = ActionKey.of("copyName");
	public static final ActionKey copyPath = ActionKey.of("copyPath");
	public static final ActionKey copyRelativePath = ActionKey.of("copyRelativePath");
	/**
	 * ViewActions passes these same two strings to ActionKey.of again. Whether both classes then
	 * hold one object or two is decided by ActionKey.of.
	 */
	public static final ActionKey customize = ActionKey.of("customize");
	public static final ActionKey filter = ActionKey.of("filter");

	public static final ActionKey selectCommittableFiles = ActionKey.of("selectCommittableFiles");
	public static final ActionKey selectDirectory = ActionKey.of("selectDirectory");
	public static final ActionKey selectRoot = ActionKey.of("selectRoot");

	public static final ActionKey flowConfigure = ActionKey.of("flowConfigure");
	public static final ActionKey flowContext = ActionKey.of("flowContext");
	public static final ActionKey flowFeatureFinish = ActionKey.of("flowFeatureFinish");
	public static final ActionKey flowFeatureStart = ActionKey.of("flowFeatureStart");
	public static final ActionKey flowHotfixFinish = ActionKey.of("flowHotfixFinish");
	public static final ActionKey flowHotfixStart = ActionKey.of("flowHotfixStart");
	public static final ActionKey flowIntegrateDevelop = ActionKey.of("flowIntegrateDevelop");
	public static final ActionKey flowReleaseFinish = ActionKey.of("flowReleaseFinish");

	public static final ActionKey flowReleaseStart = ActionKey.of("flowReleaseStart");

	public static final ActionKey flowSupportStart = ActionKey.of("flowSupportStart");

	/**
	 * This run from add to worktreeRemove is mostly alphabetical, except that squashCommits sits
	 * between indexEditor and remove, so alphabetical position is no sure guide when looking for a
	 * key.
	 */
	public static final ActionKey add = ActionKey.of("add");
	/**
	 * The only key whose string differs from its field name: it gets the hyphenated form, so any
	 * text compared with this key's string must use that spelling, not the camel-case field name.
	 */
	public static final ActionKey assumeUnchangedToggle = ActionKey.of("assume-unchanged-toggle");
	public static final ActionKey clean = ActionKey.of("clean");
	public static final ActionKey commit = ActionKey.of("commit");
	public static final ActionKey delete = ActionKey.of("delete");
	public static final ActionKey discard = ActionKey.of("discard");
	public static final ActionKey editCommitAuthor = ActionKey.of("editCommitAuthor");
	public static final ActionKey editCommitMessage = ActionKey.of("editCommitMessage");
	public static final ActionKey editLastCommitMessage = ActionKey.of("editLastCommitMessage");
	public static final ActionKey ignore = ActionKey.of("ignore");
	public static final ActionKey ignoreReveal = ActionKey.of("ignoreReveal");
	public static final ActionKey indexEditor = ActionKey.of("indexEditor");
	public static final ActionKey squashCommits = ActionKey.of("squashCommits");
	public static final ActionKey remove = ActionKey.of("remove");
	public static final ActionKey rename = ActionKey.of("rename");
	public static final ActionKey reset = ActionKey.of("reset");
	public static final ActionKey resolve = ActionKey.of("resolve");
	public static final ActionKey skipWorkTree = ActionKey.of("skipWorkTree");
	public static final ActionKey stage = ActionKey.of("stage");
	/**
	 * ViewActions does not reuse these stash objects. It calls ActionKey.of again with the strings
	 * for stashApply, stashDrop and stashSave, and has no field for stashRename or
	 * stashSaveSelection.
	 */
	public static final ActionKey stashApply = ActionKey.of("stashApply");
	public static final ActionKey stashDrop = ActionKey.of("stashDrop");
	public static final ActionKey stashRename = ActionKey.of("stashRename");
	public static final ActionKey stashSave = ActionKey.of("stashSave");
	public static final ActionKey stashSaveSelection = ActionKey.of("stashSaveSelection");
	public static final ActionKey undoLastCommit = ActionKey.of("undoLastCommit");
	public static final ActionKey unstage = ActionKey.of("unstage");
	public static final ActionKey worktreeAdd = ActionKey.of("worktreeAdd");
	public static final ActionKey worktreeRemove = ActionKey.of("worktreeRemove");

	/**
	 * previewReload shares this prefix but is declared apart, near the end of the class, so this
	 * run does not hold every preview key.
	 */
	public static final ActionKey previewCompareAutomatic = ActionKey.of("previewCompareAutomatic");
	public static final ActionKey previewCompareHeadVsIndex = ActionKey.of("previewCompareHeadVsIndex");
	public static final ActionKey previewCompareIndexVsWT = ActionKey.of("previewCompareIndexVsWT");
	public static final ActionKey previewRefresh = ActionKey.of("previewRefresh");
	public static final ActionKey previewUndo = ActionKey.of("previewUndo");

	public static final ActionKey repositoryAdd = ActionKey.of("repositoryAdd");
	public static final ActionKey repositoryAddGroup = ActionKey.of("repositoryAddGroup");
	public static final ActionKey repositoryClone = ActionKey.of("repositoryClone");
	public static final ActionKey repositoryClose = ActionKey.of("repositoryClose");
	public static final ActionKey repositoryFavorite = ActionKey.of("repositoryFavorite");
	public static final ActionKey repositoryOpen = ActionKey.of("repositoryOpen");
	public static final ActionKey repositoryOpenInNewWindow = ActionKey.of("repositoryOpenInNewWindow");
	public static final ActionKey repositoryRename = ActionKey.of("repositoryRename");
	public static final ActionKey repositoryRemove = ActionKey.of("repositoryRemove");
	public static final ActionKey repositorySearch = ActionKey.of("repositorySearch");
	public static final ActionKey repositorySettings = ActionKey.of("repositorySettings");
	public static final ActionKey repositoryEditConfig = ActionKey.of("repositoryEditConfig");
	public static final ActionKey repositoryEditConfigUser = ActionKey.of("repositoryEditConfigUser");

	/**
	 * ViewActions reuses annotate, investigate, log and open by reference. It does not reuse
	 * conflictSolver, logRepository or showChanges.
	 */
	public static final ActionKey annotate = ActionKey.of("annotate");
	public static final ActionKey investigate = ActionKey.of("investigate");
	public static final ActionKey conflictSolver = ActionKey.of("conflictSolver");
	public static final ActionKey log = ActionKey.of("log");
	public static final ActionKey logRepository = ActionKey.of("logRepository");
	public static final ActionKey open = ActionKey.of("open");
	public static final ActionKey showChanges = ActionKey.of("showChanges");

	/**
	 * The remote keys are split: remoteRename sits below, among fetch, push and sync, so search by
	 * name rather than by position.
	 */
	public static final ActionKey remoteAdd = ActionKey.of("remoteAdd");
	public static final ActionKey remoteDelete = ActionKey.of("remoteDelete");
	public static final ActionKey remoteProperties = ActionKey.of("remoteProperties");
	public static final ActionKey remoteFetch = ActionKey.of("remoteFetch");
	public static final ActionKey remoteFetchMore = ActionKey.of("remoteFetchMore");

	public static final ActionKey fetch = ActionKey.of("fetch");
	/**
	 * push, pushCommits, pushTo and pushToGerrit are four separate strings. ViewActions rebuilds
	 * pushTo and pushToGerrit from the same strings and has a pushBranches field with a string not
	 * used here.
	 */
	public static final ActionKey push = ActionKey.of("push");
	public static final ActionKey pushCommits = ActionKey.of("pushCommits");
	public static final ActionKey pushTo = ActionKey.of("pushTo");
	public static final ActionKey pushToGerrit = ActionKey.of("pushToGerrit");
	public static final ActionKey remoteRename = ActionKey.of("remoteRename");
	public static final ActionKey sync = ActionKey.of("sync");

	/**
	 * ViewActions rebuilds reviewConfigure, reviewPullRequestCreate and reviewSync from the same
	 * strings. Its counterpart of reviewDump, however, is built from a longer string.
	 */
	public static final ActionKey reviewConfigure = ActionKey.of("reviewConfigure");
	public static final ActionKey reviewDump = ActionKey.of("reviewDump");
	public static final ActionKey reviewPullRequestCreate = ActionKey.of("reviewPullRequestCreate");
	public static final ActionKey reviewSync = ActionKey.of("reviewSync");

	public static final ActionKey submoduleRegister = ActionKey.of("submoduleRegister");
	public static final ActionKey submoduleDeactivate = ActionKey.of("submoduleDeactivate");
	public static final ActionKey submoduleDeinit = ActionKey.of("submoduleDeinit");
	public static final ActionKey submoduleInit = ActionKey.of("submoduleInit");
	public static final ActionKey submoduleReset = ActionKey.of("submoduleReset");
	public static final ActionKey submoduleSync = ActionKey.of("submoduleSync");
	public static final ActionKey submoduleUnregister = ActionKey.of("submoduleUnregister");

	/**
	 * refresh sits in this run without the view prefix. ViewActions builds its own refresh field
	 * by passing the same string to ActionKey.of rather than reading this field.
	 */
	public static final ActionKey viewFromSubmodules = ActionKey.of("viewFromSubmodules");
	public static final ActionKey viewIgnored = ActionKey.of("viewIgnored");
	public static final ActionKey viewRenameSource = ActionKey.of("viewRenameSource");
	public static final ActionKey refresh = ActionKey.of("refresh");
	public static final ActionKey viewRecursive = ActionKey.of("viewRecursive");
	public static final ActionKey viewSkipped = ActionKey.of("viewSkipped");
	public static final ActionKey viewStaged = ActionKey.of("viewStaged");
	public static final ActionKey viewToolBar = ActionKey.of("viewToolBar");
	public static final ActionKey viewUnchanged = ActionKey.of("viewUnchanged");
	public static final ActionKey viewUnchangedAssumed = ActionKey.of("viewUnchangedAssumed");
	public static final ActionKey viewUnversioned = ActionKey.of("viewUnversioned");
	/**
	 * The three viewStyle keys are independent constants; nothing in this class ties them together
	 * or makes one exclude the others.
	 */
	public static final ActionKey viewStyleMixed = ActionKey.of("viewStyleMixed");
	public static final ActionKey viewStyleIndex = ActionKey.of("viewStyleIndex");
	public static final ActionKey viewStyleWorkingTree = ActionKey.of("viewStyleWorkingTree");

	/**
	 * newWindow lacks the window prefix but sits in this run. ViewActions takes
	 * windowMaximizeRestore by reference, and it rebuilds windowLayoutSetMain,
	 * windowLayoutSetReview, windowHideView, windowFiles and windowOutput from the same strings.
	 */
	public static final ActionKey windowClose = ActionKey.of("windowClose");
	public static final ActionKey windowLayoutSetMain = ActionKey.of("windowLayoutSetMain");
	public static final ActionKey windowLayoutSetReview = ActionKey.of("windowLayoutSetReview");
	public static final ActionKey windowMaximizeRestore = ActionKey.of("windowMaximizeRestore");
	public static final ActionKey newWindow = ActionKey.of("newWindow");
	public static final ActionKey windowHideView = ActionKey.of("windowHideView");
	public static final ActionKey windowBranches = ActionKey.of("windowBranches");
	public static final ActionKey windowChanges = ActionKey.of("windowChanges");
	public static final ActionKey windowCommitMessage = ActionKey.of("windowCommitMessage");
	public static final ActionKey windowDirectories = ActionKey.of("windowDirectories");
	public static final ActionKey windowFiles = ActionKey.of("windowFiles");
	public static final ActionKey windowJournal = ActionKey.of("windowJournal");
	public static final ActionKey windowOutput = ActionKey.of("windowOutput");

	public static final ActionKey debugAllocateMemory = ActionKey.of("debugAllocateMemory");
	public static final ActionKey debugCreateThreadDumps = ActionKey.of("debugCreateThreadDumps");
	public static final ActionKey debugCreateHeapDump = ActionKey.of("debugCreateHeapDump");
	public static final ActionKey debugEnableRefreshTraceLogging = ActionKey.of("debugEnableRefreshTraceLogging");
	public static final ActionKey debugEndlessOperation = ActionKey.of("debugEndlessOperation");
	public static final ActionKey debugLogOpenRepositories = ActionKey.of("debugLogOpenRepositories");
	public static final ActionKey debugLogFileMonitorEvents = ActionKey.of("debugLogFileMonitorEvents");
	public static final ActionKey debugLogFileMonitorState = ActionKey.of("debugLogFileMonitorState");
	public static final ActionKey debugRunGc = ActionKey.of("debugRunGc");
	public static final ActionKey debugThrowVisibleException = ActionKey.of("debugThrowVisibleException");
	public static final ActionKey debugThrowSilentException = ActionKey.of("debugThrowSilentException");

	public static final ActionKey about = ActionKey.of("about");
	public static final ActionKey checkForNewVersion = ActionKey.of("checkForNewVersion");
	public static final ActionKey checkForLatestBuild = ActionKey.of("checkForLatestBuild");
	public static final ActionKey contactSupport = ActionKey.of("contactSupport");
	public static final ActionKey exit = ActionKey.of("exit");
	public static final ActionKey licenseAgreement = ActionKey.of("licenseAgreement");
	public static final ActionKey mailingList = ActionKey.of("mailingList");
	public static final ActionKey openDocumentation = ActionKey.of("openDocumentation");
	public static final ActionKey preferences = ActionKey.of("preferences");
	public static final ActionKey register = ActionKey.of("register");


	/**
	 * This last run follows two blank lines and has no order. pull here and ViewActions.pull come
	 * from separate ActionKey.of calls with the same string.
	 */
	public static final ActionKey findObject = ActionKey.of("findObject");
	public static final ActionKey pull = ActionKey.of("pull");
	public static final ActionKey website = ActionKey.of("website");
	public static final ActionKey previewReload = ActionKey.of("previewReload");
	public static final ActionKey windowRepositories = ActionKey.of("windowRepositories");
	public static final ActionKey openFiles = ActionKey.of("openFiles");
	public static final ActionKey localMenuItem = ActionKey.of("localMenuItem");
	/**
	 * The only member that is not an ActionKey: a lambda with an empty body, so giving it where an
	 * OptionListener is wanted reacts to no option at all. Being one static final field, the same
	 * listener object is shared by every user.
	 */
	public static final OptionListener DUMMY = option -> {
	};
}
