/*
 * Models a logistics response in which data holds a logistic code, a shipper code and a list of
 * traces, each trace having an accept station and an accept time. Unlike the sibling beans, the
 * fields here are private and reached through getters and setters. Both nested classes are static,
 * so they can be created without an enclosing instance.
 */
package com.zenriren.provincefubao.order.bean;

import com.zenriren.provincefubao.base.BaseBean;

import java.util.List;

public class GoodsTransportBean extends BaseBean {

    /**
     * Stays null until setData is called; getData returns whatever value was last set.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String logisticCode;
        private String shipperCode;
        private List<TracesEntity> traces;

        public void setLogisticCode(String logisticCode) {
            this.logisticCode = logisticCode;
        }

        public void setShipperCode(String shipperCode) {
            this.shipperCode = shipperCode;
        }

        public void setTraces(List<TracesEntity> traces) {
            this.traces = traces;
        }

        public String getLogisticCode() {
            return logisticCode;
        }

        public String getShipperCode() {
            return shipperCode;
        }

        public List<TracesEntity> getTraces() {
            return traces;
        }

        public static class TracesEntity {

            /**
             * Unlike the other fields, these two begin with a capital letter; renaming them
             * changes the key that a field-name-based JSON mapper matches.
             */
            private String AcceptStation;
            private String AcceptTime;

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }
        }
    }
}
