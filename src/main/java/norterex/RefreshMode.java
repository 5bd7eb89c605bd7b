/*
 * Scope values of a refresh, as returned by RefreshOptions.getScope.
 */
package norterex;

public enum RefreshMode {
    off,
    addedRemoved,
    untrackedMissing;

}
