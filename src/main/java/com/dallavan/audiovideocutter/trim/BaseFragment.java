/*
 * Base of the trim screens: onCreateView inflates the layout that getLayoutId names, and
 * onViewCreated then calls initialize. The helpers swap screens in R.id.view_container1 on the
 * fragment manager and add each change to the back stack, so goBack undoes the last one.
 */
package com.dallavan.audiovideocutter.trim;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.H5B8E4E6A.R;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    /**
     * Runs once the fragment's view exists, so findView works in it.
     */
    public abstract void initialize();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    public View findView(int id) {
        // getView is null before onCreateView and after onDestroyView, so this works only while
        // the view exists.
        return getView().findViewById(id);
    }

    public void replaceFragment(Fragment fragment) {
        requireFragmentManager().beginTransaction().replace(R.id.view_container1, fragment).addToBackStack(null).commit();
    }

    public void addFragment(Fragment fragment) {
        requireFragmentManager().beginTransaction().add(R.id.view_container1, fragment).addToBackStack(null).commit();
    }

    public void goBack() {
        requireFragmentManager().popBackStack();
    }
}
