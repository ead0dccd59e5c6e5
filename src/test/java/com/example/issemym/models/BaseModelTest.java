/*
 * Exercises BaseModel's static view adapters under Robolectric on a real TextView, EditText and
 * ImageView hosted by a plain activity. The date adapters take epoch milliseconds plus an optional
 * prefix and suffix. The text and error adapters write straight to views. The image adapter loads
 * a file path through Glide asynchronously, so those checks poll until a drawable arrives.
 */
package com.example.issemym.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.issemym.Ui;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built from calendar fields in the default time zone at 09:07, so the expected strings below
     * follow from these fields.
     */
    private final long millis = new Calendar.Builder().setDate(2020, Calendar.MAY, 5).setTimeOfDay(9, 7, 0).build().getTimeInMillis();

    @Test
    public void dateAdaptersFormatMillisAndClearOnNull() {
        TextView view = new TextView(activity);
        BaseModel.setShortDate(view, millis);
        assertEquals("05/05/2020", view.getText().toString());
        BaseModel.setShortDate2(view, millis);
        assertEquals("05-05-2020", view.getText().toString());
        BaseModel.setFullDate(view, millis);
        assertEquals("05/05/2020 09:07", view.getText().toString());
        BaseModel.setTime(view, millis);
        assertEquals("09:07", view.getText().toString());
        // The cast selects the millis overload; a null value leaves the view empty rather than
        // showing a default date.
        BaseModel.setShortDate(view, (Long) null);
        assertEquals("", view.getText().toString());

        TextInputEditText input = new TextInputEditText(activity);
        BaseModel.setShortDate(input, millis, "Vence ", null);
        assertEquals("Vence 05/05/2020", input.getText().toString());
        // A null time with a null prefix still writes the suffix, so only " h" remains.
        BaseModel.setFullDate(input, null, null, " h");
        assertEquals(" h", input.getText().toString());
        BaseModel.setTime(input, millis, "a las ", " h");
        assertEquals("a las 09:07 h", input.getText().toString());
        // A null view must be accepted without throwing, since the test passes only if this call
        // returns normally.
        BaseModel.setShortDate(null, millis);
    }

    @Test
    public void textAndErrorAdaptersTouchOnlyTextViewsAndEditTexts() {
        TextView label = new TextView(activity);
        BaseModel.setTextView(label, "Hola");
        assertEquals("Hola", label.getText().toString());

        EditText field = new EditText(activity);
        BaseModel.setError(field, "Requerido");
        assertEquals("Requerido", field.getError().toString());
        // The same call on a plain TextView leaves its error unset, and a null message clears the
        // field's error.
        BaseModel.setError(label, "Requerido");
        assertNull(label.getError());
        BaseModel.setError(field, null);
        assertNull(field.getError());
    }

    @Test
    public void imageUrlLoadsThePictureThroughGlide() throws Exception {
        File picture = new File(activity.getFilesDir(), "picture.png");
        // A 4 by 4 red PNG in the app's files directory gives Glide a real local file to decode.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView image = new ImageView(activity);
        // Each ImageView becomes the activity's content before loading, and waitFor then polls
        // until Glide has set a drawable.
        activity.setContentView(image);
        BaseModel.setImageUrl(image, picture.getAbsolutePath());
        Ui.waitFor(() -> image.getDrawable() != null);

        ImageView decoded = new ImageView(activity);
        activity.setContentView(decoded);
        // The overload with true must also leave the view visible once the picture is set.
        BaseModel.setImageUrl(decoded, picture.getAbsolutePath(), true);
        Ui.waitFor(() -> decoded.getDrawable() != null);
        assertTrue(decoded.getVisibility() == View.VISIBLE);
    }
}
