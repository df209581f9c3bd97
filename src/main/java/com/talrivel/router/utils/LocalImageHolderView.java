/*
 * Page holder for the ConvenientBanner library. createView inflates one guide page and keeps its
 * image view, and UpdateUI then picks one of three fixed guide images from the page position.
 */
package com.talrivel.router.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talrivel.router.R;

public class LocalImageHolderView implements Holder<String> {
    /**
     * Set in createView, so createView must run before UpdateUI on the same holder.
     */
    private ImageView guideImage;

    @Override
    public View createView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_guidance, null);
        guideImage = (ImageView) itemView.findViewById(R.id.item_guidance_image);
        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        switch (position) {
            case 0:
                guideImage.setImageResource(R.mipmap.app_flash_one);
                break;
            case 1:
                guideImage.setImageResource(R.mipmap.app_flash_two);
                break;
            case 2:
                guideImage.setImageResource(R.mipmap.app_flash_three);
                break;
        }
    }
}
