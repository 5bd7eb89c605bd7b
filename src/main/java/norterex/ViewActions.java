/*
 * Gathers the action keys used by one view. Twenty-one fields copy the very objects from Actions,
 * and reading them first forces Actions to initialize, so they are never null here. The remaining
 * fields call ActionKey.of themselves, some with strings Actions also uses and some with strings
 * found only here. The class has no methods and no state beyond these final constants.
 */
package norterex;

public class ViewActions {
	/**
	 * A field assigned from Actions holds the same object as the Actions field, so the two compare
	 * equal with == and cannot drift apart.
	 */
	public static final ActionKey branchAddTag = Actions.branchAddTag;
	public static final ActionKey branchAdd = Actions.branchAdd;
	public static final ActionKey changePhase = ActionKey.of("changePhase");
	public static final ActionKey checkout = Actions.checkout;
	public static final ActionKey cherryPick = Actions.cherryPick;
	public static final ActionKey clearOutput = Actions.clearOutput;
	public static final ActionKey branchClose = Actions.branchClose;
	public static final ActionKey branchDelete = Actions.branchDelete;
	/**
	 * copyMessage and copySha use other strings than Actions.copyCommitMessage and
	 * Actions.copyCommitId. copyName and copyRelativePath repeat the Actions strings through a
	 * fresh ActionKey.of call instead of a reference, so whether they are the same objects as the
	 * Actions fields rests on ActionKey.of.
	 */
	public static final ActionKey copyMessage = ActionKey.of("copyMessage");
	public static final ActionKey copyName = ActionKey.of("copyName");
	public static final ActionKey copyRelativePath = ActionKey.of("copyRelativePath");
	public static final ActionKey copySha = ActionKey.of("copySha");
	public static final ActionKey diffSection = ActionKey.of("diffSection");
	public static final ActionKey customize = ActionKey.of("customize");
	public static final ActionKey filter = ActionKey.of("filter");
	public static final ActionKey preferences = ActionKey.of("preferences");
	public static final ActionKey reviewCommentCreate = ActionKey.of("reviewCommentCreate");
	public static final ActionKey previewCommentNext = ActionKey.of("previewCommentNext");
	public static final ActionKey previewCommentPrevious = ActionKey.of("previewCommentPrevious");

	public static final ActionKey reviewConfigure = ActionKey.of("reviewConfigure");
	/**
	 * Built from a longer string than Actions.reviewDump, so the two keys are made from different
	 * names.
	 */
	public static final ActionKey reviewDumpDatabase = ActionKey.of("reviewDumpDatabase");
	public static final ActionKey reviewShowClosedPullRequests = ActionKey.of("reviewShowClosedPullRequests");
	public static final ActionKey reviewPullRequestCreate = ActionKey.of("reviewPullRequestCreate");

	public static final ActionKey reviewSync = ActionKey.of("reviewSync");
	public static final ActionKey groupBranchCommitTogether = ActionKey.of("groupBranchCommitTogether");
	public static final ActionKey includeTrackedRemoteBranches = ActionKey.of("includeTrackedRemoteBranches");
	public static final ActionKey merge = Actions.merge;
	public static final ActionKey openWorkingTree = ActionKey.of("openWorkingTree");
	public static final ActionKey annotate = Actions.annotate;
	public static final ActionKey investigate = Actions.investigate;

	/**
	 * pull, pushTo and pushToGerrit repeat Actions strings through their own ActionKey.of calls.
	 * pushBranches uses a string that Actions does not have.
	 */
	public static final ActionKey pull = ActionKey.of("pull");
	public static final ActionKey pushBranches = ActionKey.of("pushBranches");
	public static final ActionKey pushTo = ActionKey.of("pushTo");
	public static final ActionKey pushToGerrit = ActionKey.of("pushToGerrit");
	public static final ActionKey compare = ActionKey.of("compare");
	public static final ActionKey compareWithWorkingTree = ActionKey.of("compareWithWorkingTree");
	public static final ActionKey log = Actions.log;
	public static final ActionKey open = Actions.open;
	public static final ActionKey saveAs = ActionKey.of("saveAs");
	/**
	 * refresh repeats the Actions string but is not assigned from Actions.refresh, unlike revert
	 * and the rebase keys just below it.
	 */
	public static final ActionKey refresh = ActionKey.of("refresh");
	public static final ActionKey revert = Actions.revert;
	public static final ActionKey rebaseToHead = Actions.rebaseToHead;
	public static final ActionKey rebaseHeadTo = Actions.rebaseHeadTo;
	public static final ActionKey rebaseInteractive = Actions.rebaseInteractive;

	public static final ActionKey branchRename = Actions.branchRename;
	public static final ActionKey reset = Actions.reset;
	public static final ActionKey branchResetTracking = Actions.branchResetTracking;
	public static final ActionKey revealCommit = ActionKey.of("revealCommit");
	public static final ActionKey revealCommitExtend = ActionKey.of("revealCommitExtend");
	public static final ActionKey revealCommitWithHead = ActionKey.of("revealCommitWithHead");
	public static final ActionKey gotoChildrenCommit = ActionKey.of("gotoChildrenCommit");
	public static final ActionKey gotoParentsCommit = ActionKey.of("gotoParentsCommit");
	public static final ActionKey branchSetTracking = Actions.branchSetTracking;
	/**
	 * These stash keys repeat Actions strings through their own ActionKey.of calls. Actions'
	 * stashRename and stashSaveSelection have no field here.
	 */
	public static final ActionKey stashApply = ActionKey.of("stashApply");
	public static final ActionKey stashDrop = ActionKey.of("stashDrop");
	public static final ActionKey stashSave = ActionKey.of("stashSave");
	public static final ActionKey stripCommit = ActionKey.of("stripCommit");
	public static final ActionKey viewSetAnchorCommit = ActionKey.of("viewSetAnchorCommit");
	public static final ActionKey viewUnchangedFiles = ActionKey.of("viewUnchangedFiles");
	public static final ActionKey windowLayoutSetMain = ActionKey.of("windowLayoutSetMain");
	public static final ActionKey windowLayoutSetReview = ActionKey.of("windowLayoutSetReview");

	/**
	 * windowHideView, windowFiles and windowOutput repeat Actions strings through ActionKey.of.
	 * Among the window keys, only windowMaximizeRestore is taken from Actions by reference.
	 */
	public static final ActionKey windowHideView = ActionKey.of("windowHideView");
	public static final ActionKey windowPreview = ActionKey.of("windowPreview");
	public static final ActionKey windowComments = ActionKey.of("windowComments");
	public static final ActionKey windowCommits = ActionKey.of("windowCommits");
	public static final ActionKey windowDetails = ActionKey.of("windowDetails");
	public static final ActionKey windowFiles = ActionKey.of("windowFiles");
	public static final ActionKey windowOutput = ActionKey.of("windowOutput");
	public static final ActionKey windowRefs = ActionKey.of("windowRefs");
	public static final ActionKey windowMaximizeRestore = Actions.windowMaximizeRestore;
}
