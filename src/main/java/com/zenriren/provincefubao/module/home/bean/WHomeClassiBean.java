package com.zenriren.provincefubao.module.home.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.ArrayList;

/**
 * 首页分类菜单图标
 */
public class WHomeClassiBean extends BaseBean {

    private ArrayList<HomeClassiBean> data;

    public ArrayList<HomeClassiBean> getData() {
        return data;
    }

    /**
     * Non-static: HomeFragment builds the extra "更多分类" entry with hcb.new HomeClassiBean().
     * Ordered by sort; HomeFragment sorts and then reverses, so the largest sort comes first.
     */
    public class HomeClassiBean implements Comparable<HomeClassiBean> {
        private int sort;
        private int types;
        private int isUsed;
        private int menuId;
        private String menuName;
        private String menuImg;

        public int getTypes() {
            return types;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public int getIsUsed() {
            return isUsed;
        }

        public void setIsUsed(int isUsed) {
            this.isUsed = isUsed;
        }

        public int getMenuId() {
            return menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getMenuImg() {
            return menuImg;
        }

        @Override
        public int compareTo(HomeClassiBean other) {
            return sort < other.sort ? -1 : (sort == other.sort ? 0 : 1);
        }
    }
}
