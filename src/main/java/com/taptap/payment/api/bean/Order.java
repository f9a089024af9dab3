/*
 * Data holder for a purchase order that is passed around as a Parcelable; consumeOrder(Order)
 * reads its id and token from it. writeToParcel, the Parcel constructor and readFromParcel share
 * one field sequence that is not the declaration order: token is moved up to follow id and precede
 * state. Money amounts are BigDecimal values sent as Serializable. The nested State enum is
 * parcelled as its int value and mapped back through fromValue.
 */
package com.taptap.payment.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Order implements Parcelable {
    /**
     * 唯一标识产品ID
     */
    public String itemId;
    /**
     * 产品价格
     */
    public BigDecimal price;
    /**
     * 税费
     */
    public BigDecimal tax;
    /**
     * 产品货币
     */
    public String currency;
    /**
     * 产品数量
     */
    public int quantity;
    /**
     * 开发者拓展字段
     */
    public String extra;
    /**
     * 订单唯一ID
     */
    public String id;
    /**
     * 订单状态
     */
    public State state;
    /**
     * 支付渠道
     */
    public String channel;
    /**
     * 渠道服务费
     */
    public BigDecimal fee;
    /**
     * 客户端信息
     */
    public String clientId;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 地区信息
     */
    public String regionId;
    /**
     * 订单 token
     */
    public String token;

    public Order() {
    }


    /**
     * Reads in the parcel sequence itemId, price, tax, currency, quantity, extra, id, token,
     * state, channel, fee, clientId, userId, regionId; any reorder here must be mirrored in
     * writeToParcel and readFromParcel.
     */
    public Order(Parcel in) {
        itemId = in.readString();
        price = (BigDecimal) in.readSerializable();
        tax = (BigDecimal) in.readSerializable();
        currency = in.readString();
        quantity = in.readInt();
        extra = in.readString();
        id = in.readString();
        // token sits here, after id, even though it is declared last; writeToParcel writes it in
        // the same slot.
        token = in.readString();
        // The State class loader lets Parcel find State's CREATOR, which turns the stored int back
        // into a constant.
        state = in.readParcelable(State.class.getClassLoader());
        channel = in.readString();
        fee = (BigDecimal) in.readSerializable();
        clientId = in.readString();
        userId = in.readString();
        regionId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeSerializable(price);
        dest.writeSerializable(tax);
        dest.writeString(currency);
        dest.writeInt(quantity);
        dest.writeString(extra);
        dest.writeString(id);
        dest.writeString(token);
        dest.writeParcelable(state, flags);
        dest.writeString(channel);
        dest.writeSerializable(fee);
        dest.writeString(clientId);
        dest.writeString(userId);
        dest.writeString(regionId);
    }

    /**
     * Uses the same sequence as the Parcel constructor, but fills this existing instance instead
     * of creating one.
     */
    public void readFromParcel(Parcel in) {
        itemId = in.readString();
        price = (BigDecimal) in.readSerializable();
        tax = (BigDecimal) in.readSerializable();
        currency = in.readString();
        quantity = in.readInt();
        extra = in.readString();
        id = in.readString();
        token = in.readString();
        state = in.readParcelable(State.class.getClassLoader());
        channel = in.readString();
        fee = (BigDecimal) in.readSerializable();
        clientId = in.readString();
        userId = in.readString();
        regionId = in.readString();
    }


    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public String toString() {
        return "Order{" +
                "itemId='" + itemId + '\'' +
                ", price=" + price +
                ", tax=" + tax +
                ", currency='" + currency + '\'' +
                ", quantity=" + quantity +
                ", extra='" + extra + '\'' +
                ", id='" + id + '\'' +
                ", token='" + token + '\'' +
                ", state=" + state +
                ", channel='" + channel + '\'' +
                ", fee=" + fee +
                ", clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", regionId='" + regionId + '\'' +
                '}';
    }

    /**
     * Order status codes; the values have gaps, for example 1 and 6 to 19 have no constant.
     */
    public enum State implements Parcelable {
        UNKNOWN(0),
        PAYMENT_PENDING(2),
        PAID(3),
        COMPLETED(4),
        PAYMENT_TIMEOUT(5),
        REFUNDING(20),
        REFUNDED(21),
        REFUND_FAILED(22),
        REFUND_REJECTED(23),
        ;


        public final int value;

        State(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(value);
        }

        /**
         * Linear scan; 21 gives REFUNDED, while an unlisted value such as 1 falls back to UNKNOWN,
         * which is also the constant for 0.
         */
        public static State fromValue(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return UNKNOWN;
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                // Because only value is written, unparcelling goes through fromValue, so any
                // unlisted int comes back as UNKNOWN.
                return State.fromValue(in.readInt());

            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
}
