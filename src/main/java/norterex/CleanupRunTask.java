package norterex;

class CleanupRunTask extends BackgroundAction {
	
	final CleanupOptionsDialog job;
	final RepoModel repository;
	final CleanupTrigger owner;
	
	CleanupRunTask(CleanupTrigger cleanuptrigger, CleanupOptionsDialog dialog, RepoModel repomodel) {
		owner = cleanuptrigger;
		job = dialog;
		repository = repomodel;
		super();
	}
	
	@Override
	protected void execute() {
		boolean flagA = job.isAggressive();
		boolean flagB = job.isPruneNow();
		owner.context.getTaskManager().run(new GarbageCollectTask(repository, flagA, flagB), new Operation("Run Garbage Collector"));
	}
	
}
