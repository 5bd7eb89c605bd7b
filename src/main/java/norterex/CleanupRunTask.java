/*
 * Runs the cleanup chosen in the options dialog. When executed, it reads the aggressive and
 * prune-now choices from the dialog and hands a GarbageCollectTask for the repository to the
 * trigger's host task manager.
 */
package norterex;

class CleanupRunTask extends BackgroundAction {
	
	final CleanupOptionsDialog job;
	final RepoModel repository;
	final CleanupTrigger owner;
	
	CleanupRunTask(CleanupTrigger cleanuptrigger, CleanupOptionsDialog dialog, RepoModel repomodel) {
		super();
		owner = cleanuptrigger;
		job = dialog;
		repository = repomodel;
	}
	
	@Override
	protected void execute() {
		boolean flagA = job.isAggressive();
		boolean flagB = job.isPruneNow();
		owner.host.getTaskManager().run(new GarbageCollectTask(repository, flagA, flagB), new Operation("Run Garbage Collector"));
	}
	
}
