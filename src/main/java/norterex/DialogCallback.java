package norterex;

// Called when an asynchronously shown dialog was closed, with the button the user chose.
public interface DialogCallback {
    DialogCallback DUMMY = result -> {
    };

    void onClosed(int result);
}
