/*
 * Background step that, on execute, creates a RebaseJob for the captured commit and root and
 * submits it to the owner's executor, labelled with the owner's rebase label as read at execute
 * time, not at creation.
 */
package norterex;

class RebaseToHeadTask extends BackgroundAction {

    final GitObjectId commit;
    final ConnectionSettings commitSource;
    final CertificateStore progress;
    final RebaseToHeadAction owner;

    RebaseToHeadTask(
            final RebaseToHeadAction owner,
            GitObjectId commitId,
            ConnectionSettings configuration,
            CertificateStore parent) {
        this.owner = owner;
        this.commit = commitId;
        this.commitSource = configuration;
        this.progress = parent;
    }

    @Override
    protected void execute() {
        RebaseJob job = RebaseJobs.createJob(commit, commitSource, owner.commitContext, progress);
        owner.config.getExecutor().submit(job, new Operation(owner.getRebaseLabel()));
    }
}
