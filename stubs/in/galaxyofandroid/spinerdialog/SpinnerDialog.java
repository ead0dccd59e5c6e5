/*
 * Builds a new dialog on each showSpinerDialog call from the list it holds by reference, so any
 * edits made to that list before the call appear in the dialog. The search is a case-insensitive
 * substring match, and the shown rows are mapped back to their index in the full list.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the searchable list dialog (not served by the registries): a search field that
 * filters the list as you type; a tap reports the item and its position in the list given, then
 * closes the dialog.
 */
public class SpinnerDialog {

    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private final String closeText;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, String closeText) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.closeText = closeText;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        List<Integer> shown = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        EditText search = new EditText(activity);
        search.setHint(title);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setNegativeButton(closeText, null).create();

        Runnable filter = () -> {
            String text = search.getText().toString().toLowerCase(Locale.ROOT);
            shown.clear();
            adapter.clear();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).toLowerCase(Locale.ROOT).contains(text)) {
                    shown.add(i);
                    adapter.add(items.get(i));
                }
            }
        };
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                filter.run();
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            int index = shown.get(position);
            if (listener != null) listener.onClick(items.get(index), index);
            dialog.dismiss();
        });
        filter.run();
        dialog.show();
    }
}
