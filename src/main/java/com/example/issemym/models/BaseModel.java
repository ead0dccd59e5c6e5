/*
 * Supplies a base entity with a generated id and audit fields, plus static data-binding adapters
 * that layouts use through XML attributes. The date and time adapters take epoch milliseconds,
 * format them with the shared DateTimeHelper under a FormatType, and put the text on
 * TextView-based views. The prefix and suffix variants add strings before and after the formatted
 * value. Other adapters load an image URL through Glide or set plain text, and setError shows an
 * error on EditText-based views.
 */
package com.example.issemym.models;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.example.issemym.helpers.datetime.DateTimeHelper;
import com.example.issemym.helpers.datetime.FormatType;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Date;
import java.util.UUID;

public class BaseModel implements IBaseModel {

    public final static String ID_SELECT_AN_OPTION = "ID_SELECT_AN_OPTION";

    private String Id;
    private Date RegisterDate;
    private String RegisterBy;
    private Date UpdatedDate;
    private String UpdatedBy;

    /**
     * Every new instance gets a random UUID string as its id, "Anonymous" as both author fields
     * and the current time as both dates; each date comes from its own new Date() call, so the two
     * can differ by a millisecond. Setters overwrite these values when a record is filled from
     * stored or received data.
     */
    public BaseModel() {
        this.Id = UUID.randomUUID().toString();
        this.RegisterDate = new Date();
        this.RegisterBy = "Anonymous";
        this.UpdatedDate = new Date();
        this.UpdatedBy = "Anonymous";
    }

    public String getId() {
        return this.Id;
    }
    public void setId(String id) {
        this.Id = id;
    }

    public Date getRegisterDate() {
        return this.RegisterDate;
    }
    public void setRegisterDate(Date registerDate) {
        this.RegisterDate = registerDate;
    }

    public String getRegisterBy() {
        return this.RegisterBy;
    }
    public void setRegisterBy(String registerBy) {
        this.RegisterBy = registerBy;
    }

    public Date getUpdatedDate() {
        return this.UpdatedDate;
    }
    public void setUpdatedDate(Date updatedDate) {
        this.UpdatedDate = updatedDate;
    }

    public String getUpdatedBy() {
        return this.UpdatedBy;
    }
    public void setUpdatedBy(String updatedBy) {
        this.UpdatedBy = updatedBy;
    }

    @BindingAdapter("shortDate")
    public static void setShortDate(View view, Long mls) {
        // A null view ends the call; a null mls leaves value as "", so the view's text is cleared
        // instead of showing a formatted date.
        if (view == null) return;

        String value = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            value = dateTimeHelper.format(mls, FormatType.SHORT_DATE);
        }
        // Only TextView-family views are written; any other View type is left unchanged.
        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * Null prefix or suffix becomes "". For example, prefix "Due: ", suffix null and a non-null
     * mls give "Due: " followed by the short date; if mls is also null the text is just "Due: ".
     */
    @BindingAdapter(value = {"shortDate", "shortDatePrefix", "shortDateSuffix"}, requireAll = false)
    public static void setShortDate(View view, Long mls, String prefix, String suffix) {
        if (view == null) return;

        String date = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            date = dateTimeHelper.format(mls, FormatType.SHORT_DATE);
        }
        if (prefix == null) prefix = "";
        if (suffix == null) suffix = "";
        String value = prefix + date + suffix;

        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * Same flow as the single-argument shortDate adapter, but it formats with
     * FormatType.SHORT_DATE_2.
     */
    @BindingAdapter("shortDate2")
    public static void setShortDate2(View view, Long mls) {
        if (view == null) return;

        String value = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            value = dateTimeHelper.format(mls, FormatType.SHORT_DATE_2);
        }
        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * Formats with FormatType.FULL_DATE; null mls gives empty text.
     */
    @BindingAdapter("fullDate")
    public static void setFullDate(View view, Long mls) {
        if (view == null) return;

        String value = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            value = dateTimeHelper.format(mls, FormatType.FULL_DATE);
        }
        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * The prefix comes from the fullDatePrefix attribute and the suffix from shortDateSuffix, as
     * the annotation lists them; a missing one is treated as "".
     */
    @BindingAdapter(value = {"fullDate", "fullDatePrefix", "shortDateSuffix"}, requireAll = false)
    public static void setFullDate(View view, Long mls, String prefix, String suffix) {
        if (view == null) return;

        String date = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            date = dateTimeHelper.format(mls, FormatType.FULL_DATE);
        }
        if (prefix == null) prefix = "";
        if (suffix == null) suffix = "";
        String value = prefix + date + suffix;

        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * Bound to the shortTime attribute and formats with FormatType.TIME.
     */
    @BindingAdapter("shortTime")
    public static void setTime(View view, Long mls) {
        if (view == null) return;

        String value = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            value = dateTimeHelper.format(mls, FormatType.TIME);
        }
        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * The prefix comes from timePrefix and the suffix from shortDateSuffix; a missing one becomes
     * "" before the strings are joined.
     */
    @BindingAdapter(value = {"shortTime", "timePrefix", "shortDateSuffix"}, requireAll = false)
    public static void setTime(View view, Long mls, String prefix, String suffix) {
        if (view == null) return;

        String date = "";
        if (mls != null) {
            DateTimeHelper dateTimeHelper = DateTimeHelper.getInstance();
            date = dateTimeHelper.format(mls, FormatType.TIME);
        }
        if (prefix == null) prefix = "";
        if (suffix == null) suffix = "";
        String value = prefix + date + suffix;

        if (view instanceof TextView)
            ((TextView) view).setText(value);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setText(value);
    }

    /**
     * Glide loads url asynchronously with the view's context and sets the result on imageView when
     * it is ready.
     */
    @BindingAdapter("imageUrl")
    public static void setImageUrl(ImageView imageView, String url) {
        if (imageView == null) return;

        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /**
     * With requireAll false, an absent decoded attribute arrives as the primitive default false.
     * Both branches issue the same Glide load of url into imageView.
     */
    @BindingAdapter(value = {"imageUrl", "decoded"}, requireAll = false)
    public static void setImageUrl(ImageView imageView, String url, boolean decoded) {
        if (imageView == null) return;

        if(decoded) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * text is passed to setText unchanged, including null.
     */
    @BindingAdapter("textView")
    public static void setTextView(TextView view, String text) {
        if (view == null) return;
        view.setText(text);
    }

    /**
     * Has no binding annotation, so code calls it directly; the error shows only on EditText-based
     * views, and other views are ignored.
     */
    public static void setError(View view, String error) {
        if (view == null) return;

        if (view instanceof EditText)
            ((EditText) view).setError(error);
        if (view instanceof TextInputEditText)
            ((TextInputEditText) view).setError(error);
    }
}
