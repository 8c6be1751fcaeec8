package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the support library's EditTextPreference, on the platform one. */
public class EditTextPreference extends android.preference.EditTextPreference {
    /** The text, kept equal to the preference's text. */
    public String g;

    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String text) {
        g = text;
        super.setText(text);
    }

    /** Sets the summary. */
    public void a(CharSequence summary) {
        setSummary(summary);
    }
}
