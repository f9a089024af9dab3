/*
 * Declares the payment calls: looking up items, showing the user's order list, running a purchase,
 * and querying or consuming an order. Results arrive asynchronously through Callback or, for
 * purchases, PayCallback, which also hands back the ext string. The default overloads forward to
 * the full methods with a null appId, and consumeOrder(Order) just passes on the order's id and
 * token. Failures are reported as Error, a Parcelable exception that carries a Code besides its
 * message.
 */
package com.taptap.payment.api;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.taptap.payment.api.bean.Item;
import com.taptap.payment.api.bean.Order;

/**
 * IAB 管理器
 */
public interface ITapPayment {

    void queryItems(String appId, String[] itemIds, Callback<Item[]> callback);

    void openUserOrderList(Activity activity, String appId);

    void requestPayFlow(Activity activity, String appId, String itemId, int quantity, String ext, PayCallback callback);

    /**
     * Passes null as appId, leaving its handling to the implementation of the three-argument
     * method.
     */
    default void queryItems(String[] itemIds, Callback<Item[]> callback) {
        queryItems(null, itemIds, callback);
    }

    default void openUserOrderList(Activity activity) {
        openUserOrderList(activity, null);
    }

    default void requestPayFlow(Activity activity, String itemId, int quantity, String ext, PayCallback callback) {
        requestPayFlow(activity, null, itemId, quantity, ext, callback);
    }

    void queryOrder(String orderId, Callback<Order> callback);

    void consumeOrder(String orderId, String token, Callback<Order> callback);

    /**
     * order must not be null, or reading its id throws NullPointerException before any call is
     * made.
     */
    default void consumeOrder(Order order, Callback<Order> callback) {
        consumeOrder(order.id, order.token, callback);
    }

    interface Callback<T> {
        void onFinish(T obj);

        void onError(Error error);
    }

    interface PayCallback {
        void onFinish(Order order, String ext);

        void onCancel(String ext);

        void onError(Error error, String order);
    }

    class Error extends Exception implements Parcelable {
        public Code code;

        public Error(Code code, String message) {
            super(message);
            this.code = code;
        }

        /**
         * Reads the message first and the code second, the same order writeToParcel uses; changing
         * one side alone breaks unparcelling.
         */
        public Error(Parcel in) {
            super(in.readString());
            code = in.readParcelable(Code.class.getClassLoader());
        }

        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(getMessage());
            dest.writeParcelable(code, flags);
        }

        public static Error readFromParcel(Parcel in) {
           return new Error(in);
        }

        public enum Code implements Parcelable {
            UNKNOWN(-1),
            ILLEGAL_ARGUMENT(1),
            NETWORK_ERROR(2),
            INTERNAL_SERVER_ERROR(3),
            TIME_NOT_SYNC(5),
            NOT_LOGIN(401),
            TOO_MANY_REQUEST(1003),
            ITEM_NOT_FOUND(1001),
            ITEM_INFO_CHANGE(1017),
            REPEAT_PURCHASE_NON_CONSUMABLE_GOODS(1002),
            ORDER_NOT_FOUND(1004),
            ORDER_CREATE_FAILED(1005),
            ORDER_PAID(1006),
            ORDER_TIMEOUT(1008),
            ORDER_VERIFY_ERROR(1018),
            REGION_NOT_EDITABLE(1007);

            /**
             * Numeric code written into parcels; the values are not contiguous, for example 4 and
             * 1009 have no constant.
             */
            public final int value;

            Code(int value) {
                this.value = value;
            }

            /**
             * Linear scan over the constants; 1004 gives ORDER_NOT_FOUND, while an unmatched value
             * such as 4 yields UNKNOWN instead of null or an exception.
             */
            public static Code fromValue(int value) {
                for (Code code : values()) {
                    if (code.value == value) {
                        return code;
                    }
                }
                return UNKNOWN;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(value);
            }

            public static final Creator<Code> CREATOR = new Creator<Code>() {
                @Override
                public Code createFromParcel(Parcel in) {
                    // Only the int is parcelled, so the constant is rebuilt through fromValue
                    // rather than by name.
                    return Code.fromValue(in.readInt());
                }

                @Override
                public Code[] newArray(int size) {
                    return new Code[size];
                }
            };
        }

        @Override
        public String toString() {
            return "Error(code=" + code +
                    ", message=" + getMessage() +
                    ')';
        }
    }
}
