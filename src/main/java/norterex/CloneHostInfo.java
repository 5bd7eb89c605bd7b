package norterex;

// The repository window a clone is finished in: its queue, context, Git client globals and actions.
public interface CloneHostInfo {
}
