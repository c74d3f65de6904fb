/*
 * Withdraw id and amount that can be passed between Android components as a Parcelable.
 */
package com.syvarix.chatroom.feature.mine.wallet.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WithDrawaBean implements Parcelable {
    private int withdrawaId;
    private int money ;

    public int getWithdrawaId() {
        return withdrawaId;
    }

    public void setWithdrawaId(int withdrawaId) {
        this.withdrawaId = withdrawaId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.withdrawaId);
        dest.writeInt(this.money);
    }

    public WithDrawaBean() {
    }

    protected WithDrawaBean(Parcel in) {
        this.withdrawaId = in.readInt();
        this.money = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<WithDrawaBean> CREATOR = new Parcelable.Creator<WithDrawaBean>() {
        @Override
        public WithDrawaBean createFromParcel(Parcel source) {
            return new WithDrawaBean(source);
        }

        @Override
        public WithDrawaBean[] newArray(int size) {
            return new WithDrawaBean[size];
        }
    };
}
