/*
 * Generic response wrapper with two parts. Header carries ResultType, Msg and ClientErrorCode, and
 * Body carries Data and Total. The outer class and both nested classes implement Serializable. A
 * whole response therefore serializes only if the runtime objects held in Data and ClientErrorCode
 * are serializable too.
 */
package com.talrivel.router.entity;

import java.io.Serializable;

public class RequestReturnDataEntity implements Serializable {


    /**
     * Header : {"ClientErrorCode":null,"ResultType":0,"Msg":"验证码错误！"}
     * Body : {"Data":null,"Total":0}
     */

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    @Override
    public String toString() {
        // Builds its text from the nested toString methods; a null Header or Body prints as
        // "null".
        return "RequestReturnDataEntity{" +
                "Header=" + Header +
                ", Body=" + Body +
                '}';
    }

    public static class HeaderBean implements Serializable {
        /**
         * ClientErrorCode : null
         * ResultType : 0
         * Msg : 验证码错误！
         */

        private Object ClientErrorCode;
        /**
         * A primitive int, so a missing ResultType also reads as 0. The sample pairs 0 with an
         * error Msg, so 0 alone does not mark success.
         */
        private int ResultType;
        private String Msg;

        public Object getClientErrorCode() {
            return ClientErrorCode;
        }

        public void setClientErrorCode(Object ClientErrorCode) {
            this.ClientErrorCode = ClientErrorCode;
        }

        public int getResultType() {
            return ResultType;
        }

        public void setResultType(int ResultType) {
            this.ResultType = ResultType;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String Msg) {
            this.Msg = Msg;
        }

        @Override
        public String toString() {
            return "HeaderBean{" +
                    "ClientErrorCode=" + ClientErrorCode +
                    ", ResultType=" + ResultType +
                    ", Msg='" + Msg + '\'' +
                    '}';
        }
    }

    /**
     * Data is typed Object, so its runtime type depends on whatever fills it. Callers must check
     * its type and convert it before use.
     */
    public static class BodyBean implements Serializable {
        /**
         * Data : null
         * Total : 0
         */

        private Object Data;
        /**
         * Defaults to 0 when absent, which matches the empty-result sample where Data is null.
         */
        private int Total;

        @Override
        public String toString() {
            return "BodyBean{" +
                    "Data=" + Data +
                    ", Total=" + Total +
                    '}';
        }

        public Object getData() {
            return Data;
        }

        public void setData(Object Data) {
            this.Data = Data;
        }

        public int getTotal() {
            return Total;
        }

        public void setTotal(int Total) {
            this.Total = Total;
        }
    }
}
