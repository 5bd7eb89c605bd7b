package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Deletes local branches: in the files view a branch of the selected repository (the one selected in the branches
// view is proposed), in the log the local branches at the selected commit. In the log's context menu it offers a
// "Delete <branch>" item for each of them.
public class DeleteBranchAction extends MenuBuilder implements ActionProvider {
    private static final String TITLE = "Delete Branch";

    @Nullable
    private final CommitSelectionModel files;
    @Nullable
    private final LogModel logModel;
    @NotNull
    private final CommitTree commitTree;
    @NotNull
    private final ActionOwner owner;

    public DeleteBranchAction(@NotNull CommitSelectionModel files, @NotNull CommitTree commitTree, @NotNull ActionHost host) {
        super(TITLE);
        this.files = files;
        this.logModel = null;
        this.commitTree = commitTree;
        this.owner = host;
    }

    public DeleteBranchAction(@NotNull LogModel logModel, @NotNull CommitTree commitTree, @NotNull CommandSource commands) {
        super(TITLE);
        this.files = null;
        this.logModel = logModel;
        this.commitTree = commitTree;
        this.owner = commands;
    }

    // adds the "Delete <branch>" items for the local branches at the selected commit of the log
    public static void openDeleteBranch(@Nullable Point anchor, @NotNull LogModel model, @NotNull MenuSink target, @NotNull ActionLookup actions) {
        MenuBuilder action = actions.getAction(ViewActions.branchDelete);
        ActionRunner.run(anchor, model, target, true, true, false, false, false,
                action instanceof DeleteBranchAction ? (DeleteBranchAction) action : null);
    }

    @Override
    public boolean isEnabled() {
        if (files != null) {
            return files.getSingleSelection() != null;
        }
        return logModel.isWorkingTree() && !getLocalBranches(logModel).isEmpty();
    }

    @Override
    protected void perform() {
        if (files != null) {
            BranchListEntry selected = commitTree.getRefState().getBranchEntry();
            List tags = commitTree.getSelectedItems();  // a selected tag is deleted by its name as well
            String tag = selected == null && tags.size() == 1 && ((CommitTree.RefItem) tags.get(0)).getTag() != null ? ((CommitTree.RefItem) tags.get(0)).name : null;
            String name = GitSelectionAction.askText(owner.getContext(), TITLE, "Enter the branch to delete (a remote one as remote/branch).",
                    selected != null ? selected.getBranch().getShortName() : tag);
            if (name != null) {
                delete(files.requireSingleSelection().getDirectory(), Collections.singletonList(name.equals(tag) ? Constants.R_TAGS + name : selected != null && selected.getBranch().isRemote() && name.equals(selected.getBranch().getShortName()) ? selected.getBranch().getFullName() : name));  // the selected tag or remote branch, not a branch of its name
            }
            return;
        }
        List<String> names = getLocalBranches(logModel);
        if (!names.isEmpty()) {
            delete(logModel.getRoot(true).getRoot(), names);
        }
    }

    @Nullable
    @Override
    public ActionItem createItem(String label, @NotNull BranchRef2 branch, @NotNull CommitDecoration selected, @NotNull LogModel model) {
        if (!branch.isLocalBranch() || !model.isWorkingTree()) {
            return null;
        }
        File workTree = model.getRoot(true).getRoot();
        return new ActionItem(label) {
            @Override
            protected void run() {
                delete(workTree, Collections.singletonList(branch.getShortName()));
            }
        };
    }

    @Override
    public String getName() {
        return TITLE;
    }

    @Override
    public String describe(String ref) {
        return "Delete " + ref;
    }

    // the local branches at the selected commit of the log
    @NotNull
    private static List<String> getLocalBranches(@NotNull LogModel model) {
        List<String> names = new ArrayList<>();
        CommitDecoration selected = model.getSingleItem(false);
        if (selected != null && !(selected instanceof CommitTree.RefItem)) {  // a commit selected in the graph after the tree
            for (Object ref : selected.getBranchItems()) {
                if (((BranchItem) ref).getRef().isLocalBranch()) {  // not a detached HEAD
                    names.add(((BranchItem) ref).getShortName());
                }
            }
            return names;
        }
        for (BranchRef2 branch : BranchListEntry.branchesOf(model.getRefState().getLocalBranches())) {
            names.add(branch.getShortName());
        }
        return names;
    }

    // whether the local branch is merged into its upstream branch, else (none) into HEAD
    private static boolean mergedIntoUpstream(@NotNull Git git, @NotNull String branch) throws IOException, GitAPIException {
        String upstream = new org.eclipse.jgit.lib.BranchConfig(git.getRepository().getConfig(), org.eclipse.jgit.lib.Repository.shortenRefName(branch)).getTrackingBranch();
        org.eclipse.jgit.lib.ObjectId tracked = git.getRepository().resolve(upstream != null ? upstream : Constants.HEAD);
        if (tracked == null || git.getRepository().resolve(branch) == null) {
            return false;
        }
        try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(git.getRepository())) {
            if (!walk.isMergedInto(walk.parseCommit(git.getRepository().resolve(branch)), walk.parseCommit(tracked))) {
                if (upstream == null) {
                    return false;
                }
                throw new org.eclipse.jgit.api.errors.NotMergedException();  // as git branch -d
            }
            return true;
        }
    }

    // asks, then deletes the branches in the background; a branch that is not merged is not deleted
    private void delete(@NotNull File workTree, @NotNull List<String> names) {
        CertificateStore window = owner.getContext();
        String message = names.size() == 1 ? "Delete the branch '" + names.get(0) + "'?" : "Delete the branches " + names + "?";
        if (!Dialogs.showConfirm(TITLE, message, null, null, true, window)) {
            return;
        }
        OutputView view = owner.getOutput();
        OutputHandle output = view != null ? view.open(new OutputKey("Deleting " + String.join(", ", names))) : null;
        owner.getRunner().runTask(TITLE, "Deleting " + String.join(", ", names), (progress, token) -> {
            try (Git git = RepoContext2.openGit(workTree)) {
                List<String> local = new ArrayList<>();
                Exception refused = null;
                for (String name : names) {
                    try {  // as git branch -d: on after a refused one
                        boolean remote = name.startsWith(Constants.R_REMOTES);
                        name = remote ? name.substring(Constants.R_REMOTES.length()) : name;
                        int slash = name.indexOf('/');
                        if (slash > 0 && (remote || git.getRepository().exactRef(Constants.R_HEADS + name) == null)
                                && git.getRepository().exactRef(Constants.R_REMOTES + name) != null) {
                            if (git.getRepository().exactRef(Constants.R_REMOTES + name).isSymbolic()) {
                                // origin/HEAD: only this symbolic ref goes (not its target, nor a remote branch), as git branch -d -r
                                org.eclipse.jgit.lib.RefUpdate update = git.getRepository().updateRef(Constants.R_REMOTES + name, true);
                                update.setForceUpdate(true);
                                if (update.delete().name().endsWith("FAILURE")) throw new IOException("Could not delete " + Constants.R_REMOTES + name);
                                continue;
                            }
                            // a remote branch: deleted in the remote repository (the branch its fetch refspec names), then its remote-tracking branch here
                            String[] upstream = SetTrackingAction.upstreamOf(git.getRepository().getConfig(), Constants.R_REMOTES + name);
                            FilesPushToAction.pushAndCheck(git.push().setRemote(upstream[0]).setRefSpecs(new RefSpec(":" + upstream[1])));
                            git.branchDelete().setBranchNames(Constants.R_REMOTES + name).setForce(true).call();
                        } else if (name.startsWith(Constants.R_TAGS) || git.getRepository().exactRef(Constants.R_HEADS + name) == null && git.getRepository().exactRef(Constants.R_TAGS + name) != null) {
                            git.tagDelete().setTags(name).call();  // a tag, as git tag -d: merged or not
                        } else {
                            // as git branch -d, not a branch being rebased here, nor checked out (or being rebased) in a linked worktree (JGit sees this one's HEAD only)
                            File at = (Constants.R_HEADS + name + "\n").equals(CheckoutAction.rebasing(git.getRepository().getDirectory()))
                                    ? workTree : CheckoutAction.checkedOutAt(git, name);
                            if (at != null) {
                                throw new IOException("Cannot delete branch '" + name + "' checked out at '" + at + "'");
                            }
                            if (git.getRepository().exactRef(Constants.R_HEADS + name) == null) throw new IOException("branch '" + name + "' not found.");  // as git branch -d (JGit took any ref: refs/keep/x)
                            name = Constants.R_HEADS + name;  // the branch, not a tag of its name
                            if (mergedIntoUpstream(git, name)) {
                                // as git branch -d, each on its own: a branch merged into its upstream goes, though not merged into HEAD
                                git.branchDelete().setBranchNames(name).setForce(true).call();
                            } else {
                                local.add(name);
                            }
                        }
                    } catch (IOException | GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {
                        refused = e;
                    }
                }
                if (!local.isEmpty()) {
                    if (git.getRepository().resolve(Constants.HEAD) == null) {  // unborn: merged into no HEAD, as git branch -d says (JGit failed on it unseen)
                        throw new org.eclipse.jgit.api.errors.NotMergedException();
                    }
                    git.branchDelete().setBranchNames(local.toArray(new String[0])).call();
                }
                if (refused != null) {
                    throw new IOException(refused.getMessage());
                }
                if (output != null) {
                    output.append("Deleted " + String.join(", ", names));
                }
                return edtWindow -> commitTree.refresh();
            } catch (IOException | GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {  // a ref locked: unchecked
                if (output != null) {
                    output.append("The branch could not be deleted: " + e.getMessage());
                }
                return edtWindow -> {
                    commitTree.refresh();  // some branches may have gone before the failure
                    Dialogs.showError(TITLE, "The branch could not be deleted.", e.getMessage(), true, edtWindow);
                };
            }
        });
    }
}
