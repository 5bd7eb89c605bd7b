package norterex;

// Where a repository window edits commit messages (its outgoing commits panel); actions that rewrite commits
// (interactive rebase, squash, split) are given it.
public interface CommitTextEditor {
}
