/*
 * Push dialog callback: applies the dialog result to the pusher's push model, builds a PushState
 * from it with the chosen options, stores it on the commit dialog and then calls startPush, which
 * relies on that stored state.
 */
package norterex;

class CommitOperationCallback implements PushCallback {
    final CertificateStore context;
    final CommitDialog dialog;

    CommitOperationCallback(CommitDialog cd, CertificateStore abt) {
        dialog = cd;
        context = abt;
    }

    @Override
    public void run(PushDialogResult result) {
        PushModel repo = dialog.pusher.getPushModel();
        PushModels.apply(result , repo);
        dialog.pushProgress = new PushState(dialog.pusher.getTarget(), repo.build(false), false, context);
        dialog.pushProgress.setOptions(result.getOptions());
        dialog.startPush();
    }
}
