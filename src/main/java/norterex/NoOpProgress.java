/*
 * A progress listener that discards both status text and numeric updates.
 */
package norterex;

final class NoOpProgress implements ProgressListener {
    @Override
    public void setText(String text) {
    }

    @Override
    public void update(long value, long maxValue) {
    }
}
