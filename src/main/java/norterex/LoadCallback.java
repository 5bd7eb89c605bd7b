/*
 * Passes HgGraphBuilder's partial results into one GraphData, and asks the listener whether
 * loading should go on for that state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LoadCallback implements PartialResultListener
{
    final GraphLoadListener listener;
    final GraphData state;
    final GraphLoader loader;

    LoadCallback(GraphLoader loader, GraphLoadListener emitter, GraphData state)
    {
        this.loader = loader;
        this.listener = emitter;
        this.state = state;
    }

    @Override
    public boolean shouldContinue()
    {
        return listener.shouldContinue(state);
    }

    @Override
    public void resultAvailable(@NotNull GraphResult result)
    {
        synchronized(state)
        {
            GraphLoader.applyDefaults(result);
            state.result = result;
        }

        // The listener is notified only after the state monitor is released, with the result
        // already laid out and stored.
        listener.resultChanged();
    }
}
