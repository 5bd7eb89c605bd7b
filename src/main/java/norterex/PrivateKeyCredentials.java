/*
 * Realm credentials holding a private key and a flag for storing the password. Instances come from
 * createEmpty, which has no realm and is filled by read, from forRealm, or from copyWithRealm. The
 * key, the flag, isComplete, write and read all synchronize on the instance. write and read
 * persist only the realm and the key object, not storePassword.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PrivateKeyCredentials implements Storable, RealmCredentials {

    private boolean storePassword;
    private String realm;
    private PrivateKeyData privateKey;

    public static PrivateKeyCredentials createEmpty() {
        return new PrivateKeyCredentials(null);
    }

    public static PrivateKeyCredentials forRealm(@NotNull String realm) {
        return new PrivateKeyCredentials(realm);
    }

    /**
     * The copy shares the same PrivateKeyData reference as other, so changes to that key object
     * show in both.
     */
    public static PrivateKeyCredentials copyWithRealm(String realm, PrivateKeyCredentials other) {
        PrivateKeyCredentials result = new PrivateKeyCredentials(realm);
        result.storePassword = other.storePassword;
        result.privateKey = other.privateKey;
        return result;
    }

    private PrivateKeyCredentials(String realm) {
        this.realm = realm;
    }

    @Override
    public String getRealm() {
        return realm;
    }

    public synchronized PrivateKeyData getPrivateKey() {
        return privateKey;
    }

    public synchronized void setPrivateKey(PrivateKeyData privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Complete needs a realm, a key, and the key's own isComplete.
     */
    public synchronized boolean isComplete() {
        return realm != null && privateKey != null && privateKey.isComplete();
    }

    public synchronized boolean isStorePassword() {
        return storePassword;
    }

    public synchronized void setStorePassword(boolean storePassword) {
        this.storePassword = storePassword;
    }

    @Override
    public synchronized void write(@NotNull PropWriter writer) throws PropertyException {
        writer.writeString("realm", realm);
        writer.writeObject("privateKey", privateKey);
    }

    @Override
    public synchronized void read(@NotNull PropReader reader) throws PropertyException {
        // As with the realm, the current key serves as the default when no "privateKey" entry is
        // read. The cast assumes the stored object is PrivateKeyData.
        realm = reader.readString("realm", reader.readString("url", realm));
        privateKey = (PrivateKeyData) reader.readObject("privateKey", privateKey);
    }
}
