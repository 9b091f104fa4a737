/*
 * Mutable holder for a pushed message: an integer type code plus a nested Data object. Data
 * carries trip details (line, entry and exit stations, state, notification text) and payment
 * details (pay tool name, status, two amounts, sequence id, time text, return code). Nothing here
 * validates or converts values, and each accessor reads or writes one field.
 */
package com.braledor.traffic.haikou.data.entity;

public class MsgJG {

    /**
     * Null until setData runs, so callers must check it before reading the nested fields.
     */
    private Data data;

    private int msgType;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Static nested class, so it can be created without an enclosing MsgJG; an int field that was
     * never set reads 0, the same as an explicit zero.
     */
    public static class Data {

        private String notification;
        private int state;
        private String lineName;
        private String inStation;
        private String outStation;

        private String payName;
        private String payStatus;
        /**
         * Whole ints with no unit conversion here; realAmount and transAmount are stored
         * independently and nothing ties one to the other.
         */
        private int realAmount;
        private int transAmount;
        private String transSeqId;
        /**
         * Kept as raw text; nothing in this class parses it into a time value.
         */
        private String transTime;

        private String returnCode;

        public String getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        public String getNotification() {
            return notification;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getInStation() {
            return inStation;
        }

        public void setInStation(String inStation) {
            this.inStation = inStation;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getOutStation() {
            return outStation;
        }

        public void setOutStation(String outStation) {
            this.outStation = outStation;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public int getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(int realAmount) {
            this.realAmount = realAmount;
        }

        public int getTransAmount() {
            return transAmount;
        }

        public void setTransAmount(int transAmount) {
            this.transAmount = transAmount;
        }

        public String getTransSeqId() {
            return transSeqId;
        }

        public void setTransSeqId(String transSeqId) {
            this.transSeqId = transSeqId;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }
    }
}
