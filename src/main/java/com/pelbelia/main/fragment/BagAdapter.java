/*
 * Binds the bag grid cells used by both the avatar-frame and mount screens. Each ChatGiftBean with
 * goods info gets a picture, a label built from its status and expiry, and a delayed check state.
 * Pictures whose URL ends in "svga" are fetched through GifCacheUtil under the MD5 of the URL,
 * decoded by SVGAParser and handed to playSVGA, which sizes and starts the cell's animation; other
 * URLs go to Glide. The status string is_even drives the label: "2" appends an expired marker, "1"
 * marks the bean as in use, and a goods id of "0" shows the bare name.
 */
package com.pelbelia.main.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;
import com.pelbelia.common.adapter.base.BaseReclyViewHolder;
import com.pelbelia.common.adapter.base.BaseRecyclerAdapter;
import com.pelbelia.common.bean.ChatGiftBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.GifCacheUtil;
import com.pelbelia.common.utils.MD5Util;
import com.pelbelia.main.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagAdapter extends BaseRecyclerAdapter<ChatGiftBean, BaseReclyViewHolder> {

    /**
     * Maps each bound bean's name to its cell's animation view; a later bean with the same name
     * replaces the earlier entry.
     */
    private Map<String, SVGAImageView> mSVGAMap;
    private SVGAParser mSVGAParser;


    public BagAdapter(List<ChatGiftBean> mData) {
        super(mData);
        if (mSVGAMap == null) {
            mSVGAMap = new HashMap<>();
        }
    }


    @Override
    protected void convert(BaseReclyViewHolder helper, ChatGiftBean bean) {
        SVGAImageView mSVGAImageView = helper.getView(R.id.bag_svga);
        ImageView item_iv = helper.getView(R.id.item_iv);
        ImageView item_gou = helper.getView(R.id.item_gou);
        CheckBox item_ck = helper.getView(R.id.item_ck_bag);
        TextView item_tv = helper.getView(R.id.item_tv);

        // The check box and tick are set after a 10 ms delay, so the runnable reads isUse() after
        // the rest of convert has run, including the setUse(true) below for beans whose status is
        // "1".
        item_ck.postDelayed(new Runnable() {
            @Override
            public void run() {
                item_ck.setChecked(bean.isUse());
                item_gou.setVisibility(bean.isUse() ? View.VISIBLE : View.GONE);
            }
        }, 10);


        // A new parser is made on every bind, and the decode callback below reads this field when
        // the file arrives.
        mSVGAParser = new SVGAParser(context);

        if (bean.getGoods_info() != null) {
            mSVGAMap.put(bean.getName(), mSVGAImageView);
            ChatGiftBean.GoodsInfo goods_info = bean.getGoods_info();
            if (goods_info.getPic().endsWith("svga")) {
                // The cached file is looked up by the MD5 of the URL; when the callback gets null,
                // nothing is drawn in the animation view.
                GifCacheUtil.getFile(MD5Util.getMD5(goods_info.getPic()), goods_info.getPic(), new CommonCallback<File>() {
                    @Override
                    public void callback(File result) {
                        if (result != null) {
                            try {
                                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(result));
                                // A decoding failure reaches the empty onError or the catch below
                                // and leaves the cell without animation.
                                mSVGAParser.decodeFromInputStream(bis, result.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                        playSVGA(svgaVideoEntity, mSVGAImageView);
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                }, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Glide.with(context).load(goods_info.getPic()).into(item_iv);
            }

            // An empty goods id falls through to the placeholder image with blank text.
            if (!goods_info.getId().isEmpty()) {

                if (bean.getIs_even().equals("2")) {
                    item_tv.setText(goods_info.getName() + "(已过期)");
                } else {
                    // Id "0" is the unequip entry that the fragments put first in the list; it
                    // shows its name with no day count.
                    if (goods_info.getId().equals("0")) {
                        item_tv.setText(goods_info.getName());
                    } else {
                        item_tv.setText(goods_info.getName() + "(" + getFrameTime(bean.getOvertime()) + "天)");
                    }

                }

                if (bean.getIs_even().equals("1")) {
                    bean.setUse(true);
                }

            } else {
                item_iv.setImageResource(R.mipmap.ic_bg_jiedanliang);
                item_tv.setText("");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recy_bag;
    }

    /**
     * Scales the view's height to the animation's aspect ratio at the current width. A 200 px wide
     * view showing a 300x150 animation gets a height of 200*150/300 = 100. A view that has not
     * been laid out yet has width 0 and so gets height 0.
     */
    private void playSVGA(SVGAVideoEntity svgaVideoEntity, SVGAImageView mSVGAImageView) {

        if (mSVGAImageView != null) {

            SVGARect rect = svgaVideoEntity.getVideoSize();

            ViewGroup.LayoutParams params = mSVGAImageView.getLayoutParams();
            params.height = (int) (mSVGAImageView.getWidth() * rect.getHeight() / rect.getWidth());
            mSVGAImageView.setLayoutParams(params);
            mSVGAImageView.setVideoItem(svgaVideoEntity);
            mSVGAImageView.startAnimation();

        }
    }

    /**
     * Treats overtime as a Unix time in seconds, converts it to milliseconds and subtracts now,
     * then truncates to whole days. With 3.5 days left (302,400,000 ms) the result is "3";
     * anything under a day left, or up to a day past, gives "0". Long.parseLong throws on a
     * non-numeric value.
     */
    private String getFrameTime(String overtime) {
        long time = Long.parseLong(overtime) * 1000 - System.currentTimeMillis();

        return String.valueOf((int) (time / 1000 / 60 / 60 / 24));
    }


}
