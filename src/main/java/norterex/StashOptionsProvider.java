/*
 * Supplies a StashOptions value to whoever holds the provider.
 */
package norterex;

public interface StashOptionsProvider {
    StashOptions getStashOptions();
}
