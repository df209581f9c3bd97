/*
 * Question-and-answer record that implements Parcelable so it can be put into Intents and Bundles.
 * writeToParcel writes the five Strings in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.talrivel.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QAEntity implements Parcelable {


    /**
     * TypeName : 注册
     * Sequence : 2
     * Title : 手机号码是否可以帮改？
     * Content : 顶顶顶顶
     * CreateTime : 1503481127
     */

    private String TypeName;
    /**
     * Sequence is held as text, so ordering by it needs parsing: as Strings, "10" sorts before
     * "2".
     */
    private String Sequence;
    private String Title;
    private String Content;
    private String CreateTime;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getSequence() {
        return Sequence;
    }

    public void setSequence(String Sequence) {
        this.Sequence = Sequence;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in QAEntity(Parcel). All five fields are
        // Strings, so swapping two lines here would silently swap their values, not throw.
        dest.writeString(this.TypeName);
        dest.writeString(this.Sequence);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.CreateTime);
    }

    /**
     * No-arg constructor that leaves every field null.
     */
    public QAEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It is protected, so code outside
     * the package normally goes through CREATOR.
     */
    protected QAEntity(Parcel in) {
        this.TypeName = in.readString();
        this.Sequence = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.CreateTime = in.readString();
    }

    /**
     * The Parcelable machinery looks this field up by the exact name CREATOR, so it must stay
     * public static final and keep that name.
     */
    public static final Parcelable.Creator<QAEntity> CREATOR = new Parcelable.Creator<QAEntity>() {
        @Override
        public QAEntity createFromParcel(Parcel source) {
            return new QAEntity(source);
        }

        @Override
        public QAEntity[] newArray(int size) {
            return new QAEntity[size];
        }
    };
}
