/*
 * A Parcelable region made of text and its bounding Rect, plus note and info strings. Text and
 * rect come from the constructor, and info has a default. The note can only come from a parcel,
 * since nothing else sets it.
 */
package app.explorer;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import region.RegionItemInfo;

public class TextRegionItem implements RegionItemInfo {

    private String text;
    private Rect rect;
    private String note;
    private String info = "描述信息";

    public TextRegionItem(String text, Rect rect) {
        this.text = text;
        this.rect = rect;
    }

    /**
     * Reads text, rect, info and note in exactly the order writeToParcel writes them. Changing one
     * order without the other mixes up the fields.
     */
    protected TextRegionItem(Parcel parcel) {
        this.text = parcel.readString();
        this.rect = parcel.readParcelable(Rect.class.getClassLoader());
        this.info = parcel.readString();
        this.note = parcel.readString();
    }

    /**
     * The list is an immutable singleton, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List ofTextRect(String text, Rect rect) {
        return Collections.singletonList(new TextRegionItem(text, rect));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Rect getRect() {
        return this.rect;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getNote() {
        return this.note;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.text);
        parcel.writeParcelable(this.rect, flags);
        parcel.writeString(this.info);
        parcel.writeString(this.note);
    }

    public static final Parcelable.Creator<TextRegionItem> CREATOR = new Parcelable.Creator<TextRegionItem>() {
        @Override
        public TextRegionItem createFromParcel(Parcel parcel) {
            return new TextRegionItem(parcel);
        }

        @Override
        public TextRegionItem[] newArray(int size) {
            return new TextRegionItem[size];
        }
    };
}
