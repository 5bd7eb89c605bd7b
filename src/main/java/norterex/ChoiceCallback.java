package norterex;

// Told which of the two choices of a choice dialog was taken: OK (or ConfirmDialog3.FIRST) is the first, any other
// button but Cancel the second.
public abstract class ChoiceCallback implements OptionListener {

    protected abstract void onFirstChoice();

    protected abstract void onSecondChoice();

    @Override
    public void handleOption(int option) {
        if (option == BaseDialog.OK || option == ConfirmDialog3.FIRST) {
            onFirstChoice();
        } else if (option != BaseDialog.CANCEL) {
            onSecondChoice();
        }
    }
}
