/*
 * Runnable that starts installing a requested update: it passes a PrepareInstallTask, which reads
 * this task's request, owner and callback, to BackgroundRunner using the installer's settings and
 * title.
 */
package norterex;

class InstallTask implements Runnable
{
    final UpdateRequest request;

    final CertificateStore callback;

    final UpdateInstaller owner;

    InstallTask(UpdateInstaller owner, UpdateRequest request, CertificateStore callback)
    {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        BackgroundRunner.runInBackground(
            new PrepareInstallTask(this),
            owner.settings, UpdateInstaller.title,
            false, false, callback);
    }
}
