package norterex;

// What a merge of the log goes into: the branch checked out when the log was read (see HeadRefState); as the first
// parent of the merge commit it is the mainline.
public class MergeTarget extends ParentSelection {
    public MergeTarget() {
        super(1);
    }
}
