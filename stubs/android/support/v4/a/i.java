package android.support.v4.a;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: requests permissions for a fragment and
 * hands the result back to it.
 */
public class i extends Activity {
    private h permissionRequester;

    /** Requests the permissions for the fragment with request code 9010. */
    public final void a(h fragment, String[] permissions) {
        permissionRequester = fragment;
        requestPermissions(permissions, 9010);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code goes to the last fragment that asked, unlike the library, which routes
        // the result by a fragment index packed into the code.
        if (permissionRequester != null) {
            permissionRequester.a(requestCode, grantResults);
        }
    }
}
