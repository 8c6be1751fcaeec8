package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment: each platform callback of android.app.Fragment calls
 * the matching shrunk callback that the app overrides.
 */
public class h extends Fragment {
    /** The fragment's view, as made by a(LayoutInflater, ViewGroup). */
    public View Q;
    /** Whether the fragment is retained across configuration changes; read after a(Bundle). */
    public boolean K;
    /** The arguments. */
    public Bundle p;
    /** The fragment manager this fragment is in. */
    public n A;
    /** The host activity, which requests permissions for the fragment. */
    public i B;
    private w loaderManager;

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a(Context context) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public void d(Bundle outState) {
    }

    public void q() {
    }

    public void r() {
    }

    public void s() {
    }

    public void a(int requestCode, int[] grantResults) {
    }

    public final Activity h() {
        return getActivity();
    }

    public final Resources i() {
        return getResources();
    }

    public final w k() {
        if (loaderManager == null) {
            loaderManager = new w();
        }
        return loaderManager;
    }

    public final void e(Bundle args) {
        setArguments(args);
        p = args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        A = new n(getFragmentManager());
        B = (i) getActivity();
        p = getArguments();
        a(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
        setRetainInstance(K);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Q = a(inflater, container);
        return Q;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        q();
    }

    @Override
    public void onPause() {
        super.onPause();
        r();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        s();
        if (loaderManager != null) {
            loaderManager.b();
        }
    }
}
