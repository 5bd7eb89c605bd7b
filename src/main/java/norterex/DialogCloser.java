/*
 * Closes the commit dialog through closeDialog when run as the push operation's callback.
 */
package norterex;

class DialogCloser implements Runnable {
    final CommitDialog dialog;

    DialogCloser(CommitDialog cd) {
        dialog = cd;
    }

    @Override
    public void run() {
        dialog.closeDialog();
    }
}
