/*
 * Runnable that asks the owning InstallationSearchPanel's updater to reload.
 */
package norterex;

class ReloadRunnable implements Runnable {
    final InstallationSearchPanel owner;

    ReloadRunnable(InstallationSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updater.reload();
    }
}
