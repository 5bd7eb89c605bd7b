package norterex;

// The file change (staged or unstaged) a ref state action is aimed at.
public interface TargetItem {
}
