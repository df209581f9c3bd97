/*
 * Builds the fragment's content view once and returns the same view on later onCreateView calls.
 * Subclasses fill in initView, initData and setListener, and may override nowork to react when no
 * network is found at first build.
 */
package com.talrivel.router.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivel.router.utils.SharedPreferencesUtils;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    public SharedPreferencesUtils preferenceUitl;
    protected  View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call injects and initialises, so initView, initData and the network check
        // run once per fragment instance.
        if (contentView == null) {
            context=getActivity();
            preferenceUitl=new SharedPreferencesUtils(context,Constans.SHARE_COM);
            contentView = x.view().inject(this, inflater, container);
            initView(contentView);
            initData();
            if (!MyApplication.isNetworkAvailable(context)){
                nowork();
            }
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contentView);
        }

        // Runs on every call, unlike the one-time setup above.
        setListener();
        return contentView;
    }
    protected abstract void initView(View view);
    protected abstract void initData();
    protected void nowork(){}
    protected abstract void setListener();

}
