package norterex;

// A callback told how a request to the user ended (e.g. the master password prompt); it ignores what it does not override.
public abstract class ActionListener {

    public void onPasswordEntered() {
    }

    public void onPasswordCancelled() {
    }
}
