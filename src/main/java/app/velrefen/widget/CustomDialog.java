package app.velrefen.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog, themed by the style it is made with.
 */
public class CustomDialog extends Dialog {
    /**
     * themeResId is a style resource handed to Dialog; 0 takes the context's default dialog theme.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
