/*
 * Checks SpinnerAdapterGen's rows. Closed rows and drop-down rows must take the regular Titillium
 * font from FontCache. The SELECCIONEUNAOPCION option must show as a centred header, with the
 * other drop-down rows not centred and sized at 16/20 of it. setObject must swap the whole list.
 */
package com.example.issemym.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.issemym.R;
import com.example.issemym.fonts.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterGenTest {

    @Test
    public void rowsUseTheAssetFontAndEmptyCodesAreCentredHeaders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerAdapterGen adapter = new SpinnerAdapterGen(activity, android.R.layout.simple_spinner_item,
                Arrays.asList(SpinnerOption.SELECCIONEUNAOPCION, new SpinnerOption("ADELANTO NOMINA", "7")));
        ListView parent = new ListView(activity);
        String font = "fonts/TitilliumWeb/TitilliumWeb-Regular.ttf";

        // The row's text is found by the app's itemvalue id inside the view that getView returns.
        TextView row = (TextView) adapter.getView(1, null, parent).findViewById(R.id.itemvalue);
        assertEquals("ADELANTO NOMINA", row.getText().toString());
        // Asserted non-null first, so the assertSame below can't pass by comparing two nulls when
        // the asset can't be read.
        assertNotNull(FontCache.getTypeface(font, activity));
        // FontCache hands out the cached object, so identity shows that the row got its typeface
        // from the cache.
        assertSame(FontCache.getTypeface(font, activity), row.getTypeface());

        // The drop-down view is itself the TextView, unlike getView, whose text sits inside the
        // row.
        TextView header = (TextView) adapter.getDropDownView(0, null, parent);
        assertEquals("Seleccione una opción", header.getText().toString());
        assertEquals(Gravity.CENTER, header.getGravity());
        TextView option = (TextView) adapter.getDropDownView(1, null, parent);
        assertNotEquals(Gravity.CENTER, option.getGravity());
        // Option text is 16/20 of the header's, so a 20 px header gives a 16 px option, within
        // 0.01.
        assertEquals(header.getTextSize() * 16 / 20, option.getTextSize(), 0.01);
        assertSame(row.getTypeface(), option.getTypeface());
    }

    @Test
    public void anotherListReplacesTheRowsAndTheirCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerAdapterGen adapter = new SpinnerAdapterGen(activity, android.R.layout.simple_spinner_item,
                Arrays.asList(SpinnerOption.SELECCIONEUNAOPCION, new SpinnerOption("TOLUCA", "1")));
        adapter.setObject(Arrays.asList(SpinnerOption.SELECCIONEUNAOPCION, new SpinnerOption("METEPEC", "2"),
                new SpinnerOption("LERMA", "3")));
        // setObject replaces the list rather than appending to it, giving three items, not five.
        assertEquals(3, adapter.getCount());
        assertEquals("3", adapter.getItem(2).getCodigo());
        // A list without the header option is accepted and becomes the whole list.
        adapter.setObject(Arrays.asList(new SpinnerOption("ZINACANTEPEC", "4")));
        assertEquals(1, adapter.getCount());
        assertEquals("4", adapter.getItem(0).getCodigo());
    }
}
