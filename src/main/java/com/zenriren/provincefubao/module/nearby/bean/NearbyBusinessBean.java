/*
 * Wraps one data object that pairs a list of category types with a list of suppliers. Only
 * NearbyType is static and Parcelable, so categories can be written into a Parcel and rebuilt. The
 * supplier entries are non-static inner classes tied to an enclosing instance.
 */
package com.zenriren.provincefubao.module.nearby.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class NearbyBusinessBean extends BaseBean {

    public NearbyBusinessAll data;

    public class NearbyBusinessAll {
        public List<NearbyType> fondClassA;
        public List<NearbyBusiness> Supplier;
    }

    public class NearbyBusiness {
        public int supplierId;
        public String supplierName;
        public String supplierAddress;
        public String backgroundimage;
        public String supplierLog;
        public String score;
        public String dis;
        // 折扣
        public double discount = 0.0;
        // 消费折扣
        public double consumptionDiscount = 0.0;
        public ArrayList<shopServiceApp> shopsupplierServiceApp;
    }

    public class shopServiceApp {
        public String imgUrl;
        public long time;
    }

    public static class NearbyType implements Parcelable {
        public String classaId;
        public String typeName;
        /**
         * Defaults to "0" for objects built with the no-argument constructor; the Parcel
         * constructor replaces it with whatever was written.
         */
        public String select = "0";

        public NearbyType() {
        }

        /**
         * Reads the fields in the exact order writeToParcel writes them: classaId, typeName,
         * select. Changing one order without the other would shift values into the wrong fields.
         */
        protected NearbyType(Parcel in) {
            classaId = in.readString();
            typeName = in.readString();
            select = in.readString();
        }

        @Override
        public String toString() {
            return "NearbyType{" +
                    "classaId='" + classaId + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", select='" + select + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(classaId);
            parcel.writeString(typeName);
            parcel.writeString(select);
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild NearbyType objects
         * from a Parcel, so its name and modifiers must stay as they are.
         */
        public static final Creator<NearbyType> CREATOR = new Creator<NearbyType>() {
            @Override
            public NearbyType createFromParcel(Parcel in) {
                return new NearbyType(in);
            }

            @Override
            public NearbyType[] newArray(int size) {
                return new NearbyType[size];
            }
        };
    }
}
