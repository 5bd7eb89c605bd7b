/*
 * A token that always reports not cancelled and ignores every attempt to set it.
 */
package norterex;

final class NeverCancelled implements CancellationToken {
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void setCancelled(boolean value) {
    }
}
