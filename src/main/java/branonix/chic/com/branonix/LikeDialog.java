/*
 * Shows the like_dialog layout in a themed dialog and adds no other behavior beyond setting that
 * content view.
 */
package branonix.chic.com.branonix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.chic.colorstrobeflashlight.R;

public final class LikeDialog extends Dialog
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_dialog);
    }


    public LikeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
