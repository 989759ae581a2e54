package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Author avatar of a row in the search (724) results: a {@link PersonHeadImageView}.
 */
public class Person724HeaderView extends PersonHeadImageView {

    public Person724HeaderView(Context context) {
        super(context);
    }

    public Person724HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
