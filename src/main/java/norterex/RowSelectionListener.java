/*
 * Keeps the reopen option active while the user changes rows: if it is already selected, the page
 * only revalidates; otherwise it selects it.
 */
package norterex;

class RowSelectionListener implements TableSelectionListener {
    final WelcomePage welcomePage;

    RowSelectionListener(WelcomePage welcomePage) {
        this.welcomePage = welcomePage;
    }

    @Override
    public void rowSelectionChanged() {
        if (welcomePage.reopenOption.isSelected())
            welcomePage.revalidate();
        else
            welcomePage.reopenOption.select();
    }
}
