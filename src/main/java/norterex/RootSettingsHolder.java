/*
 * Exposes a RootSettingsSet, the store of settings kept per root directory.
 */
package norterex;

public interface RootSettingsHolder {
  RootSettingsSet getRootSettingsSet();
}
