/*
 * A progress sink that takes a current value against a maximum, plus status text. NONE discards
 * both.
 */
package norterex;

public interface ProgressListener extends TextSink {
    ProgressListener NONE = new NoOpProgress();

    void update(long value, long maxValue);
}
