package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The data of a node of the file tree: its paths, the repository model it belongs to, its kind and change flags.
public final class NodeInfo extends NodeData {
    private final RepoPath path;
    private final RepoPath repoPath;
    private final RepoPath ownerPath;
    private final RepoPath modulePath;
    private final NodeKind nodeKind;
    private final ChangeFlag flag;
    private final ChangeFlag subFlag;
    private final boolean dirtyFlag;
    private final String name;
    private final int generation;

    public NodeInfo(@NotNull RepoPath path, @NotNull RepoPath repoPath, @NotNull RepoPath ownerPath, @NotNull RepoPath modulePath,
                    @Nullable ModelNode modelNode, @NotNull NodeKind nodeKind, @NotNull ChangeFlag flag, @NotNull ChangeFlag subFlag,
                    boolean dirtyFlag, @NotNull String name, int generation) {
        super(modelNode);
        this.path = path;
        this.repoPath = repoPath;
        this.ownerPath = ownerPath;
        this.modulePath = modulePath;
        this.nodeKind = nodeKind;
        this.flag = flag;
        this.subFlag = subFlag;
        this.dirtyFlag = dirtyFlag;
        this.name = name;
        this.generation = generation;
    }

    // the path in the whole tree
    @NotNull
    public RepoPath getPath() {
        return path;
    }

    // the path relative to the owning repository
    @NotNull
    public RepoPath getRepoPath() {
        return repoPath;
    }

    // the path of the owning repository
    @NotNull
    public RepoPath getOwnerPath() {
        return ownerPath;
    }

    @NotNull
    public RepoPath getModulePath() {
        return modulePath;
    }

    @NotNull
    public NodeKind getNodeKind() {
        return nodeKind;
    }

    // whether the node itself has changes
    @NotNull
    public ChangeFlag getFlag() {
        return flag;
    }

    // whether something below the node has changes
    @NotNull
    public ChangeFlag getSubFlag() {
        return subFlag;
    }

    public boolean isDirtyFlag() {
        return dirtyFlag;
    }

    @NotNull
    public String getName() {
        return name;
    }

    // the refresh run that produced this data
    public int getGeneration() {
        return generation;
    }

    // the repository model of the owning repository
    @Nullable
    public RepoModel getModel() {
        ModelNode node = getModelNode();
        return node != null ? node.getModel() : null;
    }
}
