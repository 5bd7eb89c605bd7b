package norterex;

// Told which of the two choices of a choice dialog was taken: OK (or TwoChoiceDialog.FIRST) is the first, any other
// button but Cancel the second.
public abstract class ChoiceCallback implements OptionListener {

    protected abstract void onFirstChoice();

    protected abstract void onSecondChoice();

    @Override
    public void handleOption(int option) {
        if (option == BaseDialog.OK || option == TwoChoiceDialog.FIRST) {
            onFirstChoice();
        } else if (option != BaseDialog.CANCEL) {
            onSecondChoice();
        }
    }
}
