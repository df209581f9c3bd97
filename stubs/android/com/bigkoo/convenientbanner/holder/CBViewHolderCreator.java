// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (ConvenientBanner 2.0.x), written from the app's callers.
package com.bigkoo.convenientbanner.holder;

/** Makes one holder per banner page. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
