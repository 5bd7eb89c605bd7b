package norterex;

// How a commit is signed (GPG/SSH key and mode), as chosen for a commit.
public interface CommitSignature {
}
