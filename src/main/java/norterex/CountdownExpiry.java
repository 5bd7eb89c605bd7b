/*
 * Timer callback that UpgradeRestartMessage.startCountdown schedules. When it fires it shows the
 * restart message once more, unless the message is already ready again or the checker's current
 * task is now a different notification.
 */
package norterex;

class CountdownExpiry implements Runnable
{
    final Notification message;
    final UpgradeRestartMessage owner;

    CountdownExpiry(UpgradeRestartMessage owner, Notification message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        if (owner.ready)
        {
            return;
        }
        // was it already replaced?
        if (message != owner.owner.checker.currentTask)
        {
            return;
        }
        owner.ready = true;
        message.showAgain();
    }
}
