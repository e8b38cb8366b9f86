package com.welvavan.sdk.floatview;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * A paged reply: start is the offset of the next page, more how many entries remain after it.
 */
public class BaseMoreInfo extends SimpleBaseInfo implements Parcelable {
    public int start;
    public int more;

    public BaseMoreInfo() {
    }

    protected BaseMoreInfo(Parcel source) {
        this.status = source.readInt();
        this.msg = source.readString();
        this.start = source.readInt();
        this.more = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.msg);
        dest.writeInt(this.start);
        dest.writeInt(this.more);
    }
}
