/*
 * Completion step passed to PropertyEditDialog.open. When it executes, it runs the editor's onDone
 * callback.
 */
package norterex;

/**
 * The /edit done/ continuation.
 */
class PropertyEditDone extends BackgroundAction
{
    final Runnable onDone;

    final PropertyTreeHandler owner;

    PropertyEditDone(PropertyTreeHandler owner, Runnable onDone)
    {
        super();

        this.owner = owner;
        this.onDone = onDone;
    }

    @Override
    protected void execute()
    {
        onDone.run();
    }
}
