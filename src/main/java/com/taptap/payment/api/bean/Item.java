/*
 * Plain data holder for a purchasable item that is passed between components as a Parcelable.
 * writeToParcel, the Parcel constructor and readFromParcel all move the eight fields in
 * declaration order, with price carried as a Serializable BigDecimal. The three must stay in step,
 * since a parcel holds no field names.
 */
package com.taptap.payment.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Item implements Parcelable {
    /**
     * 类型
     */
    public int type;
    /**
     * 唯一标识货品
     */
    public String id;
    /**
     * 名称
     */
    public String name;
    /**
     * 描述
     */
    public String description;
    /**
     * 价格
     */
    public BigDecimal price;
    /**
     * 货币
     */
    public String currency;
    /**
     * 地区信息
     */
    public String regionId;
    /**
     * 语言信息
     */
    public String languageId;

    public Item() {
    }

    /**
     * Rebuilds an item by reading fields in exactly the order writeToParcel wrote them; a mismatch
     * shifts every later field.
     */
    public Item(Parcel in) {
        type = in.readInt();
        id = in.readString();
        name = in.readString();
        description = in.readString();
        // BigDecimal has no Parcel primitive, so it travels as a Serializable and is cast back.
        price = (BigDecimal) in.readSerializable();
        currency = in.readString();
        regionId = in.readString();
        languageId = in.readString();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeSerializable(price);
        dest.writeString(currency);
        dest.writeString(regionId);
        dest.writeString(languageId);
    }

    /**
     * Refills this existing instance from a parcel, overwriting every field, in the same order as
     * the constructor.
     */
    public void readFromParcel(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.price = (BigDecimal) in.readSerializable();
        this.currency = in.readString();
        this.regionId = in.readString();
        this.languageId = in.readString();
    }

    @Override
    public String toString() {
        // The price field is printed under the label amount.
        return "Item{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", amount='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", regionId='" + regionId + '\'' +
                ", languageId='" + languageId + '\'' +
                '}';
    }
}
