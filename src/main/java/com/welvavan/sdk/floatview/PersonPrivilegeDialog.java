/*
 * Shows the user's level, growth value and a grid of the privileges for one level at a time, with
 * previous and next buttons to page between levels. The constructor only stores the context and
 * the response. onCreate inflates the layout, binds the views, wires the listeners and then fills
 * in the data, starting at the level that matches the user's own level. Each page change moves
 * mCurrentPrivilegeListIndex and calls setPrivilegeInfoList, which refills mPrivilegeInfoList, the
 * list mVipListAdapter reads, and tells the grid to redraw.
 */
package com.welvavan.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.SdkHttp;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.framework.base.widget.image.RoundImageView;
import com.welvavan.sdk.login.data.PrivilegeResp;
import com.welvavan.sdk.login.data.PrivilegeResp.PrivilegeInfo;
import com.welvavan.sdk.login.data.PrivilegeResp.PrivilegeLevelList;

import java.util.ArrayList;
import java.util.List;

public class PersonPrivilegeDialog extends Dialog {

    private Context mContext;

    private PrivilegeResp mPrivilegeResp;
    /**
     * Position in mPrivilegeResp.privilegeLevels of the level being shown; the previous and next
     * handlers keep it between 0 and size minus one.
     */
    private int mCurrentPrivilegeListIndex;

    private ImageView mIvBack;
    private TextView mTvVipLevel;
    private TextView mTvGrowthValue;
    private TextView mTvVipRights;
    private View mRightsPrevious;
    private View mRightsNext;
    private GridView mGvRightsList;

    /**
     * Backing list for mVipListAdapter. It is cleared and refilled in place, so the adapter always
     * reads this same object.
     */
    private List<PrivilegeInfo> mPrivilegeInfoList = new ArrayList<>();

    public PersonPrivilegeDialog(Context context, PrivilegeResp privilegeResp) {
        // Uses the dialog style resource that HResources looks up by the name "HLX_Dialog".
        this(context, HResources.style("HLX_Dialog"), privilegeResp);
    }

    public PersonPrivilegeDialog(Context context, int theme, PrivilegeResp privilegeResp) {
        super(context, theme);
        init(context, privilegeResp);
    }

    /**
     * Only stores the arguments. No views exist until onCreate, so nothing that touches the layout
     * can run here.
     */
    private void init(Context context, PrivilegeResp privilegeResp) {
        mContext = context;
        mPrivilegeResp = privilegeResp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layoutId = HResources.layout("hlx_layout_person_privilege");
        View contentView = inflater.inflate(layoutId, null, false);
        // Order matters: initListener and initLocalOperation use the view fields that initViews
        // assigns, so initViews must run first.
        initViews(contentView);
        initListener();
        initLocalOperation();
        setContentView(contentView);
    }

    private void initViews(View view) {
        int backId = HResources.id("back");
        int vipLevelId = HResources.id("tv_vip_level");
        int growthvalueId = HResources.id("tv_growth_value");
        int previousId = HResources.id("rly_previous");
        int nextId = HResources.id("rly_next");
        int vipRightsId = HResources.id("tv_vip_rights");
        int gvRightsId = HResources.id("gv_rights_list");

        mIvBack = view.findViewById(backId);
        mTvVipLevel = view.findViewById(vipLevelId);
        mTvGrowthValue = view.findViewById(growthvalueId);
        mTvVipRights = view.findViewById(vipRightsId);
        mRightsPrevious = view.findViewById(previousId);
        mRightsNext = view.findViewById(nextId);
        mGvRightsList = view.findViewById(gvRightsId);
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRightsPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first level. For example, at index 0 a tap does nothing.
                if (mCurrentPrivilegeListIndex - 1 < 0) {
                    return;
                }

                mCurrentPrivilegeListIndex--;
                setPrivilegeInfoList(mPrivilegeResp.privilegeLevels.get(mCurrentPrivilegeListIndex));
            }
        });

        mRightsNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last level. For example, with 3 levels at index 2, the check is 3
                // >= 3, so the tap is ignored.
                if (mCurrentPrivilegeListIndex + 1 >= UtilsFunction.size(mPrivilegeResp.privilegeLevels)) {
                    return;
                }

                mCurrentPrivilegeListIndex++;
                setPrivilegeInfoList(mPrivilegeResp.privilegeLevels.get(mCurrentPrivilegeListIndex));
            }
        });
    }

    private void initLocalOperation() {
        // Tapping outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        // Shows the level with a "V" prefix, so level 3 is displayed as "V3".
        mTvVipLevel.setText("V" + mPrivilegeResp.level);
        mTvGrowthValue.setText(String.valueOf(mPrivilegeResp.growth));

        // The adapter is attached before setPrivilegeInfoList runs, so that call's
        // notifyDataSetChanged reaches the grid.
        mGvRightsList.setAdapter(mVipListAdapter);

        // Defaults to the first entry. The loop replaces it with the first entry whose level
        // equals the user's level; for levels [1, 2, 3] and user level 2, the index becomes 1.
        mCurrentPrivilegeListIndex = 0;
        for (int i = 0; i < UtilsFunction.size(mPrivilegeResp.privilegeLevels); i++) {
            PrivilegeLevelList privilegeLevelList = mPrivilegeResp.privilegeLevels.get(i);
            if (mPrivilegeResp.level == privilegeLevelList.level) {
                mCurrentPrivilegeListIndex = i;
                break;
            }
        }
        setPrivilegeInfoList(mPrivilegeResp.privilegeLevels.get(mCurrentPrivilegeListIndex));
    }

    /**
     * Sets the rights title to the level's name and replaces the grid's contents with that level's
     * privileges. A null or empty privileges list leaves the grid empty.
     */
    public void setPrivilegeInfoList(PrivilegeLevelList privilegeLevelList) {
        mTvVipRights.setText(privilegeLevelList.name);

        mPrivilegeInfoList.clear();
        if (!UtilsFunction.empty(privilegeLevelList.privileges)) {
            mPrivilegeInfoList.addAll(privilegeLevelList.privileges);
        }
        mVipListAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter over mPrivilegeInfoList. Item ids are simply positions.
     */
    private BaseAdapter mVipListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mPrivilegeInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return mPrivilegeInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled cell carries its ViewHolder in its tag, so view lookups and icon setup
            // happen only once per inflated cell.
            if (null != view) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                int layoutId = HResources.layout("hlx_item_person_privilege");
                view = LayoutInflater.from(mContext).inflate(layoutId, null);
                int vipIconId = HResources.id("iv_privilege_icon");
                int vipNameId = HResources.id("tv_privilege_name");
                int resError = HResources.drawable("hlx_err_holder_normal");

                holder.mIvPrivilegeIcon = view.findViewById(vipIconId);
                // Each icon gets rounded corners of radius 3 and falls back to the error drawable
                // when loading fails.
                holder.mIvPrivilegeIcon.setType(RoundImageView.TYPE_ROUND);
                holder.mIvPrivilegeIcon.setCornerRadius(3);
                holder.mIvPrivilegeIcon.setErrorImageResId(resError);

                holder.mTvPrivilegeName = view.findViewById(vipNameId);
                view.setTag(holder);
            }

            PrivilegeInfo privilegeInfo = mPrivilegeInfoList.get(i);
            holder.mTvPrivilegeName.setText(privilegeInfo.title);
            // Loads the icon from its URL through the shared image loader that SdkHttp provides.
            holder.mIvPrivilegeIcon.setImageUrl(privilegeInfo.icon, SdkHttp.getInstance().getImageLoader());
            return view;
        }

        class ViewHolder {
            RoundImageView mIvPrivilegeIcon;
            TextView mTvPrivilegeName;
        }
    };
}
