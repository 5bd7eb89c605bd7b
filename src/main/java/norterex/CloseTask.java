/*
 * Background action that finishes closing the owning panel, passing on the force flag it was built
 * with.
 */
package norterex;

class CloseTask extends BackgroundAction {
    final boolean force;
    final RepositoryPanel owner;

    CloseTask(RepositoryPanel owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    @Override
    protected void execute() {
        this.owner.finishClose(this.force);
    }
}
