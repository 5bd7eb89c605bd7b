/*
 * Carries one changed editor to the UI thread and there asks the notifier's coordinator to
 * revalidate it.
 */
package norterex;

class ChangeNotification implements Runnable {
    final Editor item;
    final ChangeNotifier notifier;

    ChangeNotification(ChangeNotifier notifier, Editor item) {
        super();
        this.notifier = notifier;
        this.item = item;
    }

    @Override
    public void run() {
        // The queued run may come after the shell was closed, so it then does nothing.
        if (notifier.shell.isDisposed()) {
            return;
        }

        notifier.owner.revalidate(item);
    }
}
