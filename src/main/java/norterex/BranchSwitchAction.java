/*
 * Menu item that switches the owning controller to one branch. It starts enabled and visible, and
 * it is checked only when that same handle object is the controller's current branch.
 */
package norterex;

class BranchSwitchAction extends MenuBuilder {
    private final BranchHandle branch;
    private final BranchController owner;

    public BranchSwitchAction(String text, BranchHandle branch, BranchController owner) {
        this.branch = branch;
        this.owner = owner;
        this.setText(text);
        this.setEnabled(true);
        this.setVisible(true);
        this.setSelected(this.owner.getCurrentBranch() == this.branch);
    }

    @Override
    protected void performAction() {
        this.owner.switchTo(this.branch);
    }
}
