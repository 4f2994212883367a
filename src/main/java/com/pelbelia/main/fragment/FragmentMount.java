/*
 * Follows the same flow as the avatar-frame bag, but for mounts. A four-column grid of owned
 * mounts is filled from bag category 3 with an unequip entry prepended, and a tap previews the
 * mount and sends a use-mount request. onViewCreated creates the adapter in initInfo before
 * getData, since the fetch callback writes into it. The click handler clears and sets in-use flags
 * across the whole list locally, without waiting for the server's reply.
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
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.LoadAvatarFrameUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.main.R;

import java.util.List;

public class FragmentMount extends Fragment {

    private BagAdapter adapter;
    private static FragmentMount mFragmentMount;
    private RecyclerView mRecyclerView;
    private SVGAImageView mSVGAImageView;
    private ImageView mImageMount;

    /**
     * Returns one shared instance kept in a static field and created on the first call.
     */
    public static FragmentMount getInstance() {
        if (mFragmentMount == null) {
            mFragmentMount = new FragmentMount();
        }
        return mFragmentMount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.bagrecyclerview);
        mSVGAImageView = view.findViewById(R.id.bag_mount_svga);
        mImageMount = view.findViewById(R.id.bag_mount_glide);
        initInfo();
        getData();
    }

    private void getData() {
        // Category 3 selects mounts, and the reply's first info string holds a "list" JSON array
        // of beans. A non-zero code or empty info leaves the grid unchanged.
        ImHttpUtil.getBagGiftList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {

                    JSONObject object = JSON.parseObject(info[0]);
                    String list = object.getString("list");

                    List<ChatGiftBean> mListData = JSON.parseArray(list, ChatGiftBean.class);

                    // The first entry is built here with status "0" and goods id "0", so the
                    // adapter shows its name only. It has no goods_id, which position 0 never
                    // reads.
                    ChatGiftBean chatGiftBean = new ChatGiftBean();
                    ChatGiftBean.GoodsInfo goodsInfo = new ChatGiftBean.GoodsInfo();
                    chatGiftBean.setIs_even("0");
                    goodsInfo.setName("卸下坐骑");
                    goodsInfo.setPic("http://res.example/ASVGA/frame_null.png");
                    goodsInfo.setId("0");
                    chatGiftBean.setGoods_info(goodsInfo);

                    mListData.add(0, chatGiftBean);

                    adapter.setNewData(mListData);
                }
            }
        }, 3);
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
                // Expired mounts (status "2") only show a toast.
                if (item.getIs_even().equals("2")) {
                    ToastUtil.show("坐骑已过期");
                } else {
                    if (position == 0) {
                        // An empty URL clears the mount preview, and goods id 0 with type 2 asks
                        // the server to take the mount off.
                        LoadAvatarFrameUtil.getInstance().loadSVGA("", mSVGAImageView, mImageMount, mSVGAImageView.getContext(), 0);
                        useMount(0, 2);
                    } else {
                        // Type 1 equips; Integer.parseInt throws NumberFormatException for a
                        // non-numeric goods_id.
                        useMount(Integer.parseInt(item.getGoods_id()), 1);

                        if (item.getGoods_info() != null) {
                            ChatGiftBean.GoodsInfo goods_info = item.getGoods_info();
                            // The clearing call above passes 0 as the last argument, while the
                            // preview of a chosen mount passes 1.
                            LoadAvatarFrameUtil.getInstance().loadSVGA(goods_info.getPic(), mSVGAImageView, mImageMount, mSVGAImageView.getContext(), 1);
                        }
                    }

                    //数据改变后，刷新列表
                    if (item != null) {
                        // Every row loses its in-use flag and non-expired rows go back to status
                        // "0". The tapped item then becomes in use with status "1" unless it is
                        // expired. Each row is re-bound with itself as payload so the check marks
                        // redraw.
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

    //使用坐骑
    public void useMount(int goods_id, int type) {
        // Only logs the server message and does not check the result code, so the grid keeps the
        // new selection whatever comes back.
        ImHttpUtil.useMount(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                L.e("========useMount=========" + msg);
            }
        }, goods_id, type);
    }


}
