package norterex;

// Stored credentials that belong to one realm (a server's URL or host).
public interface RealmCredentials {
    String getRealm();
}
