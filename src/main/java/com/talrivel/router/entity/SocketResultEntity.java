package com.talrivel.router.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 中转服务器的应答：Status 为结果，Response 为路由器的 ubus 应答
 */
public class SocketResultEntity {

    /**
     * Status : {"ResultCode":0,"Message":"成功"}
     * Response : {"jsonrpc":"2.0","id":1,"result":[0,{}]}
     */
    @JSONField(name = "Status")
    private StatusBean Status;
    @JSONField(name = "Response")
    private ReouterInfoBean Response;

    @JSONField(name = "Status")
    public StatusBean getStatus() {
        return Status;
    }

    public void setStatus(StatusBean Status) {
        this.Status = Status;
    }

    @JSONField(name = "Response")
    public ReouterInfoBean getResponse() {
        return Response;
    }

    public void setResponse(ReouterInfoBean Response) {
        this.Response = Response;
    }

    public static class StatusBean {
        @JSONField(name = "ResultCode")
        private int ResultCode;
        @JSONField(name = "Message")
        private String Message;

        @JSONField(name = "ResultCode")
        public int getResultCode() {
            return ResultCode;
        }

        public void setResultCode(int ResultCode) {
            this.ResultCode = ResultCode;
        }

        @JSONField(name = "Message")
        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }
    }
}
