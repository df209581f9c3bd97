package com.talrivel.router.entity;

import java.util.List;

/**
 * 路由器 ubus 应答：result[0] 为错误码（Integer），result[1] 为数据（JSONObject，toString 即 JSON）
 */
public class ReouterInfoBean {

    private String jsonrpc;
    private int id;
    private List<Object> result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Object> getResult() {
        return result;
    }

    public void setResult(List<Object> result) {
        this.result = result;
    }
}
