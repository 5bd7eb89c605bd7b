package norterex;

// Where a repository window edits commit messages (its outgoing commits panel); actions that rewrite commits
// (interactive rebase, squash, split) are given it; as AuthorSource it shows a commit whose author was edited.
public interface CommitTextEditor extends AuthorSource {
}
