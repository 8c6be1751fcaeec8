package android.support.v4.a;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's DialogFragment: the dialog made by c() is shown while the
 * fragment is started, and dismissing it removes the fragment.
 */
public class g extends h implements DialogInterface.OnDismissListener {
    /** The dialog, once made. */
    public Dialog f;

    public Dialog c() {
        return new Dialog(getActivity());
    }

    /** Runs when the fragment stops. */
    public void b() {
    }

    /** Runs when the fragment's view is destroyed; dismisses the dialog. */
    public void f() {
        if (f != null) {
            f.dismiss();
            f = null;
        }
    }

    /** Shows the dialog fragment in the manager under the tag. */
    public final void a(n manager, String tag) {
        manager.fragmentManager.beginTransaction().add(this, tag).commit();
    }

    /** Dismisses the dialog, and with it the fragment; without a dialog, removes the fragment. */
    public final void a(boolean allowStateLoss) {
        // allowStateLoss is ignored, and removal always allows state loss, unlike the library,
        // which commits normally when the flag is false.
        if (f != null) {
            f.dismiss();
        } else {
            onDismiss(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (f == null) {
            f = c();
            f.setOnDismissListener(this);
        }
        f.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        b();
        if (f != null) {
            f.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f();
    }
}
