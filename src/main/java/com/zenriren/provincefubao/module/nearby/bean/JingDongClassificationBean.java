package com.zenriren.provincefubao.module.nearby.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

/**
 * 京东商品分类：一级分类 - 二级分类 - 三级分类，每级的子项都在 data 里。
 */
public class JingDongClassificationBean extends BaseBean {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String name;
        private List<TypeEntity> data;

        public String getName() {
            return name;
        }

        public List<TypeEntity> getData() {
            return data;
        }

        public static class TypeEntity {
            private String name;
            private List<TypeDataEntity> data;

            public String getName() {
                return name;
            }

            public List<TypeDataEntity> getData() {
                return data;
            }

            public static class TypeDataEntity {
                private String id;
                private String name;
                private String imgUrl;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImgUrl() {
                    return imgUrl;
                }
            }
        }
    }
}
