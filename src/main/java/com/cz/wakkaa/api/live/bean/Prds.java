/*
 * Product entry that can travel both as a Serializable and as an Android Parcelable. The Parcel
 * constructor and writeToParcel must handle fields in exactly the same order and with the same
 * types, because a Parcel has no field names. Only the fields listed in those two methods make a
 * Parcel round trip; restricted and payRedirect come back at their defaults. Course refers to the
 * inner PayRedirect type.
 */
package com.cz.wakkaa.api.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Prds implements Parcelable,Serializable {

    public String id;
    public int own;
    public int ptype;
    public int redirect;
    public String type;
    public int state;
    public String img;
    public String title;
    public double price;
    public double oriPrice;
    public int purchasable;
    public int restricted;
    public long startTime;
    public long endTime;
    public PayRedirect payRedirect;

    public boolean isBuy;

    public String url;

    public Prds() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, title before img; any change to one
     * method needs the same change to the other.
     */
    protected Prds(Parcel in) {
        id = in.readString();
        own = in.readInt();
        ptype = in.readInt();
        redirect = in.readInt();
        type = in.readString();
        state = in.readInt();
        title = in.readString();
        img = in.readString();
        price = in.readDouble();
        oriPrice = in.readDouble();
        purchasable = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        isBuy = in.readByte() != 0;
        url = in.readString();
    }

    public static final Creator<Prds> CREATOR = new Creator<Prds>() {
        @Override
        public Prds createFromParcel(Parcel in) {
            return new Prds(in);
        }

        @Override
        public Prds[] newArray(int size) {
            return new Prds[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field. Adding a field means adding
     * it at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(own);
        dest.writeInt(ptype);
        dest.writeInt(redirect);
        dest.writeString(type);
        dest.writeInt(state);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeDouble(price);
        dest.writeDouble(oriPrice);
        dest.writeInt(purchasable);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeString(url);
    }

    /**
     * Being non-static, PayRedirect holds a reference to its enclosing Prds.
     */
    public class PayRedirect implements Serializable {
        public String key;
    }
}
