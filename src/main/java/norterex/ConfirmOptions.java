package norterex;

// Which confirmations the user has switched off ("don't ask again"), by key.
public interface ConfirmOptions {
}
