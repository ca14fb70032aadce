/*
 * Wraps one ICGoodsEvaluate in data, added to BaseBean. The inner class holds two int counters and
 * a list of GoodsEvaluateBean, each with a getter and setter.
 */
package com.zenriren.provincefubao.module.home.integralmall.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

public class WICGoodsEvaluate extends BaseBean {
    private ICGoodsEvaluate data;

    public ICGoodsEvaluate getData() {
        return data;
    }

    public void setData(ICGoodsEvaluate data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WICGoodsEvaluate{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, bound to its enclosing WICGoodsEvaluate instance.
     */
    public class ICGoodsEvaluate {
        /**
         * commentsImgNum and commentsNum are stored separately from commentsDetail. Neither is
         * computed from the list's size here, so they can differ from it.
         */
        private int commentsImgNum;
        private int commentsNum;
        private ArrayList<GoodsEvaluateBean> commentsDetail;

        /**
         * Prints the list through ArrayList.toString, giving [] when it is empty and null when it
         * is unset.
         */
        @Override
        public String toString() {
            return "ICGoodsEvaluate{" +
                    "commentsImgNum=" + commentsImgNum +
                    ", commentsNum=" + commentsNum +
                    ", commentsDetail=" + commentsDetail +
                    '}';
        }

        public int getCommentsImgNum() {
            return commentsImgNum;
        }

        public void setCommentsImgNum(int commentsImgNum) {
            this.commentsImgNum = commentsImgNum;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public void setCommentsNum(int commentsNum) {
            this.commentsNum = commentsNum;
        }

        public ArrayList<GoodsEvaluateBean> getCommentsDetail() {
            return commentsDetail;
        }

        public void setCommentsDetail(ArrayList<GoodsEvaluateBean> commentsDetail) {
            this.commentsDetail = commentsDetail;
        }
    }
}
