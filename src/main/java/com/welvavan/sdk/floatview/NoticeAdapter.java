/*
 * Backs a list of notices, binding each title and an unread dot through a ViewHolder. setData
 * replaces the list and, when the adapter's type is HlxNoticeDialog.TYPE_NOTICE, loads the highest
 * read id for the global, agent and game categories from SessionStorage. A notice is new when its
 * id is above its category's read id; clicking a title passes the notice to NoticeCallback and
 * raises the stored read id. For any other type the dots stay hidden and nothing is recorded.
 */
package com.welvavan.sdk.floatview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.NoticeType;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.login.utils.SessionStorage;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NoticeList.NoticeListBean> mNoticeList = new ArrayList<>();
    private Handler mHandler;
    private int mType;
    private NoticeCallback mCallback;

    public NoticeAdapter(Context context, Handler handler, NoticeCallback callback, int type) {
        mContext = context;
        mHandler = handler;
        mCallback = callback;
        mType = type;
    }

    @Override
    public int getCount() {
        return mNoticeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the notice.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int layoutId = HResources.layout("hlx_item_notice");
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeList.NoticeListBean noticeListBean = mNoticeList.get(position);
        holder.tv_title.setText(noticeListBean.title);
        // A new listener is set on every bind because a recycled row would otherwise keep the
        // notice of an earlier position.
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the click does nothing, so the notice is not marked read
                // either.
                if (mCallback != null) {
                    mCallback.showDetail(noticeListBean);
                    setRead(noticeListBean);
                }
            }
        });

        if (isNotice()) {
            holder.iv_dot.setVisibility(hasNew(noticeListBean) ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.iv_dot.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setData(ArrayList<NoticeList.NoticeListBean> list) {
        mNoticeList.clear();
        // Copies the elements into the adapter's own list, so later changes to the passed list do
        // not show until setData is called again.
        mNoticeList.addAll(list);

        if (isNotice()) {
            mReadGlobalNoticeId = SessionStorage.shareInstance().getReadGlobalNotice();
            mReadAgentNoticeId = SessionStorage.shareInstance().getReadAgentNotice();
            mReadGameNoticeId = SessionStorage.shareInstance().getReadGameNotice();
        }

        notifyDataSetChanged();
    }

    /**
     * -1 until setData loads stored values, so any notice with id 0 or more counts as new before
     * that.
     */
    private long mReadGlobalNoticeId = -1;
    private long mReadAgentNoticeId = -1;
    private long mReadGameNoticeId = -1;

    private boolean hasNew(NoticeList.NoticeListBean notice) {
        boolean isNew = false;
        // Example: stored global read id 5; a global notice with id 7 shows the dot, one with id 5
        // does not. Types matching none of the three categories are never new.
        if (notice.type == NoticeType.NOTICE_GLOBAL.Value()) {
            isNew = notice.id > mReadGlobalNoticeId;
        } else if (notice.type == NoticeType.NOTICE_AGENT.Value()) {
            isNew = notice.id > mReadAgentNoticeId;
        } else if (notice.type == NoticeType.NOTICE_GAME.Value()) {
            isNew = notice.id > mReadGameNoticeId;
        }

        return isNew;
    }

    private void setRead(NoticeList.NoticeListBean notice) {
        if (!isNotice()) {
            return;
        }
        if (notice.type == NoticeType.NOTICE_GLOBAL.Value()) {
            // Compares with the stored value rather than the field, so the stored id only grows:
            // clicking id 4 after id 7 leaves 7. The dot itself changes only when the list is
            // redrawn.
            if (notice.id > SessionStorage.shareInstance().getReadGlobalNotice()) {
                SessionStorage.shareInstance().setReadGlobalNotice(notice.id);
                mReadGlobalNoticeId = notice.id;
            }
        } else if (notice.type == NoticeType.NOTICE_AGENT.Value()) {
            if (notice.id > SessionStorage.shareInstance().getReadAgentNotice()) {
                SessionStorage.shareInstance().setReadAgentNotice(notice.id);
                mReadAgentNoticeId = notice.id;
            }
        } else if (notice.type == NoticeType.NOTICE_GAME.Value()) {
            if (notice.id > SessionStorage.shareInstance().getReadGameNotice()) {
                SessionStorage.shareInstance().setReadGameNotice(notice.id);
                mReadGameNoticeId = notice.id;
            }
        }
    }

    private boolean isNotice() {
        return mType == HlxNoticeDialog.TYPE_NOTICE;
    }

    interface NoticeCallback {
        void showDetail(NoticeList.NoticeListBean notice);
    }

    /**
     * Caches the title and dot views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        View rootView;
        TextView tv_title;
        ImageView iv_dot;

        ViewHolder(View v) {
            rootView = v;

            int tvTitleId = HResources.id("tv_title");
            int ivDotId = HResources.id("iv_dot");

            tv_title = rootView.findViewById(tvTitleId);
            iv_dot = rootView.findViewById(ivDotId);
        }
    }

    /**
     * Redraws the list when a notice with this id is present; with no match nothing happens.
     */
    public void refreshNotice(int id) {
        for (int index = 0; index < mNoticeList.size(); index++) {
            if (mNoticeList.get(index).id == id) {
                notifyDataSetChanged();
            }
        }
    }

}
