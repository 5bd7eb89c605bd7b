/*
 * A command used with the two-choice dialog in RefTarget.open, working on that target's branch.
 * run checks the branch out: a remote ref goes through CommitTarget.createCheckOut, and any other
 * ref runs a BranchCheckOut operation named "Check Out". onCancel instead hands the target to
 * RefTarget.checkOut, which launches the log view with the branch selected.
 */
package norterex;

class CheckOutAction extends Command {
    final ExecutionContext context;
    final StashOptions stashOptions;
    final OptionsProvider optionsProvider;
    final SettingsStore store;
    final CertificateStore certificateStore;
    final CommitLauncher launcher;
    final ActionContext actionContext;

    final RefTarget owner;

    CheckOutAction(
            RefTarget owner,
            final ExecutionContext al,
            final StashOptions atu,
            final OptionsProvider dz,
            final SettingsStore bu,
            final CertificateStore ay,
            final CommitLauncher dg,
            final ActionContext ef) {
        this.owner = owner;
        context = al;
        stashOptions = atu;
        optionsProvider = dz;
        store = bu;
        certificateStore = ay;
        launcher = dg;
        actionContext = ef;
    }

    @Override
    protected void run() {
        // RefTarget.open creates this command only when both trackingInfo and branchRef are set,
        // so neither is null here.
        final ProjectEntry2 ji = owner.trackingInfo.getProject();

        if (owner.branchRef.isRemote(true)) {
            CommitTarget.createCheckOut(
                    owner.branchRef,
                    ji,
                    context,
                    CommitTarget.create(ji, context, stashOptions, optionsProvider, store, certificateStore));
        } else {
            context.execute(new BranchCheckOut(ji, owner.branchRef, false, stashOptions, optionsProvider, certificateStore), new Operation("Check Out"));
        }
    }

    @Override
    protected void onCancel() {
        owner.checkOut(launcher, actionContext, context);
    }
}
