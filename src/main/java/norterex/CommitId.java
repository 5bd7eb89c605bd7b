package norterex;

// The id of a commit (the ids ObjectIds creates are commit ids when they name commits).
public interface CommitId extends GitObjectId {
}
