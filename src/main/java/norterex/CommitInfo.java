package norterex;

public interface CommitInfo {
}
