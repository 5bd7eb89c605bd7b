package norterex;

// A comment on the pull request (or commit) as a whole, not on a line of a file.
public interface CommitComment extends Comment {
}
