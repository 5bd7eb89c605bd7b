package norterex;

// The model of a log's branches tree: its host (the log's rows and services), the hosting accounts of the
// repositories' remotes and the pull requests of those remotes, which the tree shows beside the branches.
public class RefTreeModel extends ReviewSettings {
    RefTreeModel() {
    }
}
