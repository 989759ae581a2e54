package cn.branonex.business.dialog.base;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function0;

/** A dialog of the sign-up flow that tells its opener when it is dismissed. */
public abstract class SMBaseFragment extends DialogFragment {
    private Function0<Boolean> onDismiss;

    public void setOnDismiss(Function0<Boolean> onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }
}
