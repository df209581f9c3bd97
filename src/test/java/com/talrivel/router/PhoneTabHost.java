package com.talrivel.router;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost shadow keeps the tabs to itself and never adds the tab
 * buttons. This empty shadow (registered in robolectric.properties) lets the real TabHost code run.
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, so that setIndicator and setContent reach the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
