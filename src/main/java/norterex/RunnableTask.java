/*
 * Background action whose execute runs the wrapped Runnable; owner is kept alongside it.
 */
package norterex;

class RunnableTask extends BackgroundAction {
    final Runnable task;
    final CommitAction owner;

    RunnableTask(final CommitAction owner, final Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    protected void execute() {
        this.task.run();
    }
}
