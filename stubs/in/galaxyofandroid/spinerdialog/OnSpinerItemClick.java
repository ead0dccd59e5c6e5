package in.galaxyofandroid.spinerdialog;

/**
 * Stand-in for the searchable list dialog's listener (see SpinnerDialog).
 */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
