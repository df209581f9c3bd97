/*
 * Serves as the launch screen. It either shows a first-install guide banner or moves straight on.
 * If PrefUtils reports a first install, a three-page banner is shown; otherwise getFirstLog
 * chooses between LoginActivity and MainActivity. On the banner, the last page shows the open
 * button and the other pages show the skip button. A self-rescheduling handler message counts time
 * down once per second into tvTime.
 */
package com.talrivel.router.view.user;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.talrivel.router.MainActivity;
import com.talrivel.router.R;
import com.talrivel.router.app.BaseActivity;
import com.talrivel.router.utils.LocalImageHolderView;
import com.talrivel.router.utils.PrefUtils;
import com.talrivel.router.utils.viewpagertransforms.StackTransformer;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splish)
public class SplishActivity extends BaseActivity {
    @ViewInject(R.id.office_banner)
    ConvenientBanner officeBanner;
    @ViewInject(R.id.jump_tv)
    TextView tvJump;
    @ViewInject(R.id.open_tv)
    TextView tvOpen;
    @ViewInject(R.id.time)
    TextView tvTime;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Seconds shown in tvTime. Each page change resets it to 4, and skipping sets it to 0.
     */
    int time = 4;
    @Override
    protected void findViews() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (PrefUtils.getInstance().getFirstIns()){
            setBanner();
        }else {
            if (PrefUtils.getInstance().getFirstLog()) {
                startActivity(LoginActivity.class,true);
            }else {
                startActivity(MainActivity.class,true);
            }
            PrefUtils.getInstance().setFirstIns(false);
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }

    private void setBanner(){
        // Pages turn every 3000 ms with looping off.
        officeBanner.startTurning(3000);
        officeBanner.setCanLoop(false);
        // Adds three page entries, so the last page index is 2; onPageSelected and the skip action
        // both rely on that index.
        for (int i = 0;i<3;i++){
            images.add(i+"");
        }
        // Starts the one-second tick loop, which runs until onDestroy removes it.
        handler.sendEmptyMessage(1);
        CBViewHolderCreator<LocalImageHolderView> holderCreator = new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        };
        officeBanner.setPages(holderCreator,images).setPageIndicator(new int[]{R.mipmap.ic_page_false,R.mipmap.ic_page_true}).setPageTransformer(new StackTransformer()).
                setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).getViewPager();
        officeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                time = 4;
                // Index 2 is the last of the three pages, where the open button replaces the skip
                // button.
                if (i == 2){
                    tvOpen.setVisibility(View.VISIBLE);
                    tvJump.setVisibility(View.GONE);
                }else {
                    tvOpen.setVisibility(View.GONE);
                    tvJump.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * xUtils binds clicks from both views to this method through the Event annotation.
     */
    @Event({R.id.open_tv,R.id.jump_tv})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.open_tv:
                // Clears the first-install flag, so findViews skips the banner on later launches.
                startActivity(LoginActivity.class,true);
                PrefUtils.getInstance().setFirstIns(false);
                break;
            case R.id.jump_tv:
                // Skipping zeroes the count and jumps to the last page, which brings up the open
                // button through onPageSelected.
                time = 0;
                tvTime.setText(0+"秒");
                officeBanner.setcurrentitem(2);
                break;
                default:
                    break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Each tick reschedules itself, so removing the pending message here is what ends the
        // loop.
        handler.removeMessages(1);
        super.onDestroy();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // The next tick is queued before the text changes and on every tick. For
                    // example, from 4 the ticks show 3, 2, 1, 0 and then keep showing 0.
                    handler.sendEmptyMessageDelayed(1,1000);
                    if (time>0){
                        tvTime.setText(""+(--time)+"秒");
                    }else {
                        tvTime.setText(""+0+"秒");
                    }
                    break;
                    default:
                        break;
            }
        }
    };
}
