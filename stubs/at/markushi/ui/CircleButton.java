/*
 * Stand-in for at.markushi.ui.CircleButton, which no registry here serves: a plain ImageView that
 * layouts inflate. The code calls only setImageResource and setOnClickListener, which ImageView
 * already has; the layout gives each button its colour as the background.
 */
package at.markushi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
