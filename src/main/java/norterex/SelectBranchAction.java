/*
 * Menu action that runs CommitPanel.selectBranch for the branch given at creation.
 */
package norterex;

class SelectBranchAction extends MenuBuilder {
    final Branch ref;
    final CommitPanel panel;

    SelectBranchAction(CommitPanel panel, String label, Branch ref) {
        super(label);
        this.panel = panel;
        this.ref = ref;
    }

    @Override
    protected void execute() {
        panel.selectBranch(ref);
    }
}
