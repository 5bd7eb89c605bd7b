package norterex;

// A callback told how a request to the user ended (e.g. the master password prompt); it ignores what it does not override.
public abstract class ActionListener {

    // the request was done (e.g. a secret was verified); subclasses go on from here
    public void handle() {
    }

    public void onPasswordEntered() {
    }

    public void onPasswordCancelled() {
    }
}
