/*
 * Holds a list of IntegralIncome records in data. Each record has an int tradeFigure, a
 * convertTime string, a tradeUse string and an int isArrival, each exposed through a getter and a
 * setter. data stays null until setData runs.
 */
package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WIntegralIncome extends BaseBean {
    private ArrayList<IntegralIncome> data;

    @Override
    public String toString() {
        // IntegralIncome does not override toString, so each element of the list prints as its
        // class name and hash code rather than its fields.
        return "WIntegralIncome{" +
                "data=" + data +
                '}';
    }

    public ArrayList<IntegralIncome> getData() {
        return data;
    }

    public void setData(ArrayList<IntegralIncome> data) {
        this.data = data;
    }

    public class IntegralIncome {
        /**
         * tradeFigure	交易数目
         * convertTime	记录时间
         * tradeUse	记录来源说明
         * isArrival	积分到账状态
         */
        private int tradeFigure;
        private String convertTime;
        private String tradeUse;
        private int isArrival;

        public int getTradeFigure() {
            return tradeFigure;
        }

        public void setTradeFigure(int tradeFigure) {
            this.tradeFigure = tradeFigure;
        }

        public String getConvertTime() {
            return convertTime;
        }

        public void setConvertTime(String convertTime) {
            this.convertTime = convertTime;
        }

        public String getTradeUse() {
            return tradeUse;
        }

        public void setTradeUse(String tradeUse) {
            this.tradeUse = tradeUse;
        }

        public int getIsArrival() {
            return isArrival;
        }

        public void setIsArrival(int isArrival) {
            this.isArrival = isArrival;
        }
    }
}
