/*
 * Deferred body of MergeWithLogCommand's merge. It calls MergeDispatcher.run with the captured ref
 * state and merge log, plus the owner's refresh options, context and settings.
 */
package norterex;

class MergeLogRunnable
  implements Runnable
{
  MergeLogRunnable(MergeWithLogCommand owner, RefState status, MergeLog log)
  {
    this.owner = owner;
    this.status = status;
    this.log = log;
  }

  @Override
  public void run()
  {
    // this.owner.log holds the owner's refresh options, while this.log is the MergeLog created for
    // this merge.
    MergeDispatcher.run(this.status,
      this.owner.log, this.owner.context, this.owner.settings, this.log);
  }

  final RefState status;
  final MergeLog log;
  final MergeWithLogCommand owner;
}
