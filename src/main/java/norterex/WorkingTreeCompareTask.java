package norterex;

// A compare of a working tree file with a revision of it (the Index or HEAD), opened with the compare runner.
public abstract class WorkingTreeCompareTask extends AbstractCompareAction {
    protected WorkingTreeCompareTask(ToolItem item, CompareRunner runner) {
        super(item, runner);
    }
}
