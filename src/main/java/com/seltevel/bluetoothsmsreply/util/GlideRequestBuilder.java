package com.seltevel.bluetoothsmsreply.util;

import android.graphics.drawable.Drawable;

import com.a.a.e_2;
import com.a.a.k;
import com.a.a.l;

/**
 * Request builder that applies its options through {@link GlideRequestOptions}.
 */
public final class GlideRequestBuilder<TranscodeType>
        extends k<TranscodeType> implements Cloneable {

    GlideRequestBuilder(
            e_2 glide, l requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public final GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // Reuse the options in place when they are already of our type; otherwise they are wrapped
        // first.
        if (a() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) a()).placeholder(drawable);
        } else {
            // Wrap the current options so the placeholder can be applied to them
            b = new GlideRequestOptions().applyOptions(b).placeholder(drawable);
        }
        return this;
    }

    @Override
    public final Object clone() {
        // The base copy keeps the builder subtype.
        return super.b();
    }
}
