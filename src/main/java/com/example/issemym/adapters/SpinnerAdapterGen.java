/*
 * Spinner adapter over SpinnerOption items, drawn in black Titillium Web text. The closed spinner
 * uses the customsp layout, while drop-down rows are built in code. Count, items and row text are
 * read only from the objects field, not from the list kept by the ArrayAdapter superclass, so
 * setObject swaps the data for every override here. Options with an empty code are drawn as
 * centered, larger header rows in the drop-down.
 */
package com.example.issemym.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.issemym.R;
import com.example.issemym.fonts.FontCache;

import java.util.List;

public class SpinnerAdapterGen extends ArrayAdapter<SpinnerOption> {

    private List<SpinnerOption> objects;
    private Context context;

    /**
     * The raw List is assigned unchecked to List<SpinnerOption>, so a list holding other types
     * fails only later, when getView or getItem reads an element.
     */
    public SpinnerAdapterGen(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.objects = objects;
    }

    /**
     * Rows, their count and the selected item are all read from this list from now on.
     */
    public void setObject(List<SpinnerOption> objects) {
        this.objects = objects;
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public SpinnerOption getItem(int position) {
        return objects.get(position);
    }

    /**
     * Redraws rows after the caller has changed elements of the current list in place.
     */
    public void update() {
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the spinner supplies one and inflates customsp only
        // otherwise.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.customsp, parent, false);
        }
        TextView text = convertView.findViewById(R.id.itemvalue);
        text.setText(objects.get(position).getOption());
        text.setTextColor(context.getResources().getColor(R.color.black));
        Typeface myCustomFace = FontCache.getTypeface("fonts/TitilliumWeb/TitilliumWeb-Regular.ttf", context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTypeface(myCustomFace);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Unlike getView, this method builds a new TextView on every call and ignores convertView.
        TextView text;
        // An empty code marks a header entry, shown centered and larger
        if (objects.get(position).getCodigo().isEmpty()) {
            // SpinnerOption.SELECCIONEUNAOPCION has an empty code, so it renders in this style. A
            // null code would throw at isEmpty.
            text = new TextView(this.getContext());
            text.setText(objects.get(position).getOption());
            text.setGravity(Gravity.CENTER);
            text.setPadding(35, 25, 4, 25);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextColor(context.getResources().getColor(R.color.black));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Typeface myCustomFace = FontCache.getTypeface("fonts/TitilliumWeb/TitilliumWeb-Regular.ttf", context);
            text.setTypeface(myCustomFace);
            // Hides the drop-down list's vertical scroll bar; both branches repeat this for every
            // row they build.
            parent.setVerticalScrollBarEnabled(false);
        } else {
            text = new TextView(this.getContext());
            text.setText(objects.get(position).getOption());
            // Normal rows get 35 px top and bottom padding, which is 10 more than header rows, and
            // use 16 sp text instead of 20.
            text.setPadding(35, 35, 4, 35);
            text.setTextColor(context.getResources().getColor(R.color.black));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            Typeface myCustomFace = FontCache.getTypeface("fonts/TitilliumWeb/TitilliumWeb-Regular.ttf", context);
            text.setTypeface(myCustomFace);
            parent.setVerticalScrollBarEnabled(false);
        }

        return text;
    }
}
