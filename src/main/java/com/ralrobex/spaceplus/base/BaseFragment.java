/*
 * Base fragment with a fixed order of steps. onAttach stores the context and activity.
 * onCreateView inflates getLayoutId(), fills @ViewInject fields and calls onViewReady, so
 * subclasses can use their injected views there. It also keeps the page entry used for getEntryId.
 */
package com.ralrobex.spaceplus.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralsadex.mig.commonframework.inject.view.ViewInjector;

/**
 * Base of the app's fragments: inflates getLayoutId(), fills @ViewInject fields, then calls
 * onViewReady.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The runtime class's simple name, so each subclass gets its own tag.
     */
    protected final String tag = getClass().getSimpleName();
    protected Context context;
    protected Activity activity;
    private View rootView;
    private Entrys entrys;

    protected abstract int getLayoutId();

    /** The views are inflated and injected. */
    protected void onViewReady(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Taken at attach time; the field keeps this activity until the next attach.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Injection comes before onViewReady, so the fields are filled when it runs.
        ViewInjector.inject(this, rootView, BaseFragment.class);
        onViewReady(inflater, savedInstanceState);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        // Returns null before onCreateView has run.
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** Asks the page to reload what it shows. */
    public void onRefresh() {
    }

    public void setEntrys(Entrys entrys) {
        this.entrys = entrys;
    }

    /** The page entry this fragment was opened with, or "" without one. */
    public String getEntryId() {
        // A missing entry and an entry whose pageEntry is null both give "".
        return entrys == null || entrys.pageEntry == null ? "" : entrys.pageEntry;
    }
}
