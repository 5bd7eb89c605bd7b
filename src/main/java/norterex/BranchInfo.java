package norterex;

// What is known about a branch of a hosting service, and what the logs of a window tell about their branches: it is
// told when a merge of a log finished (see RefsNotifier).
public abstract class BranchInfo implements MergeSink {
}
