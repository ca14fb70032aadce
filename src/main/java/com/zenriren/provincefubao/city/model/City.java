package com.zenriren.provincefubao.city.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city, or a province or district in the address pickers, from the assets or the hot-city
 * answer. countryCode/countryName carry a county picked within the city. pinyin is the sort key
 * of the city list (see PinyinUtils).
 */
public class City implements Parcelable {

    private String name;
    private String code;
    private String countryCode;
    private String countryName;
    private String pinyin;

    public City() {
    }

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(pinyin);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            City city = new City(source.readString(), null);
            city.code = source.readString();
            city.countryCode = source.readString();
            city.countryName = source.readString();
            city.pinyin = source.readString();
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
