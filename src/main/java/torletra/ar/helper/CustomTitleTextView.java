/*
 * Extends AutofitTextView so that each of its three constructors loads arabic_bold2.ttf from the
 * app assets and sets it as the typeface. The font therefore applies whether the view is built in
 * code or inflated from XML, with or without a default style. onDraw only passes drawing on to the
 * parent.
 */
package torletra.ar.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class CustomTitleTextView extends AutofitTextView {

    public CustomTitleTextView(Context context) {
        super(context);
        // A new Typeface is loaded from the assets for each instance, and the font file must be
        // present in assets.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "arabic_bold2.ttf");
        setTypeface(face);
    }


    public CustomTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "arabic_bold2.ttf");
        setTypeface(face);
    }

    public CustomTitleTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "arabic_bold2.ttf");
        setTypeface(face);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
