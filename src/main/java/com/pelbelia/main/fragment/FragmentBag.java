/*
 * Shows the user's avatar with its current frame above a four-column grid of owned avatar frames,
 * and lets a tap preview and equip one. onViewCreated wires the grid through initInfo before
 * getData fetches the list, because the fetch callback fills the adapter that initInfo creates.
 * Profile info arrives separately through mCallback and draws the avatar and current frame. The
 * fetched list always gets an unequip entry at position 0, and the click handler treats position 0
 * as that entry. A tap updates the preview, sends the equip or unequip request, and rewrites the
 * in-use flags of every row locally without waiting for the reply.
 */
package com.pelbelia.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.opensource.svgaplayer.SVGAImageView;
import com.pelbelia.common.bean.ChatGiftBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.YMImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.LoadAvatarFrameUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.List;

public class FragmentBag extends Fragment {

    private BagAdapter adapter;
    private static FragmentBag mFragmentBag;
    private RecyclerView mRecyclerView;
    private SVGAImageView mSVGAImageView;
    private ImageView head_logo;
    private ImageView mBagAvatar;

    /**
     * Lazily creates one shared instance held in a static field, so repeated calls return the same
     * fragment object.
     */
    public static FragmentBag getInstance() {
        if (mFragmentBag == null) {
            mFragmentBag = new FragmentBag();
        }
        return mFragmentBag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.bagrecyclerview);
        mSVGAImageView = view.findViewById(R.id.bag_view_svga);
        head_logo = view.findViewById(R.id.bag_view_head_logo);
        mBagAvatar = view.findViewById(R.id.bag_avatar);
        // initInfo must run first because it creates the adapter that getData's callback fills.
        initInfo();
        getData();

        MainHttpUtil.getBaseInfo(mCallback);
    }

    /**
     * Receives the profile; a null result leaves the avatar area unchanged.
     */
    private CommonCallback<UserBean> mCallback = new CommonCallback<UserBean>() {
        @Override
        public void callback(UserBean bean) {
            if (bean != null) {
                showData(bean);
            }
        }
    };

    private void showData(UserBean u) {
        YMImgLoader.displayAvatar(getActivity(), u.getAvatarThumb(), mBagAvatar);
        // Passes the frame URL, the animation view and the fallback image view; the trailing 0 is
        // the value every frame preview in this class uses.
        LoadAvatarFrameUtil.getInstance().loadSVGA(u.getHeadFrame(), mSVGAImageView, head_logo, mSVGAImageView.getContext(), 0);
    }

    private void getData() {
        // Requests bag category 2. The reply's first info string is JSON whose "list" field holds
        // the beans. A non-zero code or empty info leaves the grid as it was.
        ImHttpUtil.getBagGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject object = JSON.parseObject(info[0]);
                    String list = object.getString("list");
                    List<ChatGiftBean> mListData = JSON.parseArray(list, ChatGiftBean.class);
                    // The prepended entry has status "0" and goods id "0", so the adapter shows
                    // its name alone. It has no goods_id, which position 0 never parses.
                    ChatGiftBean chatGiftBean = new ChatGiftBean();
                    ChatGiftBean.GoodsInfo goodsInfo = new ChatGiftBean.GoodsInfo();
                    chatGiftBean.setIs_even("0");
                    goodsInfo.setName("卸下头像框");
                    goodsInfo.setPic("http://res.example/ASVGA/frame_null.png");
                    goodsInfo.setId("0");
                    chatGiftBean.setGoods_info(goodsInfo);
                    mListData.add(0, chatGiftBean);
                    adapter.setNewData(mListData);
                }
            }
        }, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initInfo() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        adapter = new BagAdapter(null);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatGiftBean item = (ChatGiftBean) adapter.getItem(position);
                if (item.getIs_even().equals("2")) {
                    ToastUtil.show("头像框已过期");
                } else {
                    if (position == 0) {
                        // An empty URL clears the frame preview, and the request uses goods id 0
                        // with type 2 to unequip.
                        LoadAvatarFrameUtil.getInstance().loadSVGA("", mSVGAImageView, head_logo, mSVGAImageView.getContext(), 0);
                        useHeadFrame(0, 2);
                    } else {

                        // Equips with type 1; Integer.parseInt throws NumberFormatException if
                        // goods_id is not numeric.
                        useHeadFrame(Integer.parseInt(item.getGoods_id()), 1);

                        if (item.getGoods_info() != null) {
                            ChatGiftBean.GoodsInfo goods_info = item.getGoods_info();
                            LoadAvatarFrameUtil.getInstance().loadSVGA(goods_info.getPic(), mSVGAImageView, head_logo, mSVGAImageView.getContext(), 0);
                        }
                    }

                    //数据改变后，刷新列表
                    if (item != null) {
                        // Resets every row to not-in-use and non-expired rows to status "0", then
                        // marks the tapped item in use with status "1" unless it is expired. Each
                        // row is re-bound with itself as payload so the adapter redraws the check
                        // marks.
                        List<ChatGiftBean> data = adapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            ChatGiftBean c = data.get(i);
                            c.setUse(false);
                            if (!c.getIs_even().equals("2")) {
                                c.setIs_even("0");
                            }

                            if (c.getId() == item.getId()) {
                                item.setUse(true);
                                if (!c.getIs_even().equals("2")) {
                                    item.setIs_even("1");
                                }
                            }
                            adapter.notifyItemChanged(i, c);
                        }
                    }
                }

            }
        });
    }

    //使用头像框
    public void useHeadFrame(int goods_id, int type) {

        // Only the server message is logged and the code is not checked, so the UI already shows
        // the new choice whatever the reply.
        ImHttpUtil.useHeadFrame(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                L.e("========useHeadFrame=========" + msg);
            }


        }, goods_id, type);
    }


}
