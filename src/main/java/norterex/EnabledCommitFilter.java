/*
 * Graph priority provider whose only change is to report itself as always enabled.
 */
package norterex;

class EnabledCommitFilter extends GraphPriorityProvider {
    public EnabledCommitFilter(GraphLayoutContext handler) {
        super(handler);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
