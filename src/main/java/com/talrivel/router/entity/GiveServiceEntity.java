/*
 * Outer request envelope: source type, account, router id, command type and one nested command.
 * Inside this class the name CommandEntity refers to the empty nested class below, because a
 * member type shadows the same-package top-level class. The top-level CommandEntity extends that
 * nested class, so its instances can be stored in Command. Each key is pinned to its capitalised
 * name with @JSONField.
 */
package com.talrivel.router.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 请求实体类
 */

public class GiveServiceEntity implements Serializable {


    /**
     * SourceType : 1
     * APPAccount : sssss
     * RouterUUID : 1B2D336426814269AB8DC368DA19278E
     * CommandType : 01
     * Command : {"AppKey":"sadsadasdasdasdsa","Content":"7654321"}
     */
    @JSONField(name = "SourceType")
    private String SourceType;
    @JSONField(name = "APPAccount")
    private String APPAccount;
    /**
     * 这是设备的唯一id（不必理解成设备的唯一id，只是room
     */
    @JSONField(name = "RouterUUID")
    private String RouterUUID;
    /**
     * CommandType is a String, so a code like "01" keeps its leading zero. An int field would turn
     * it into 1.
     */
    @JSONField(name = "CommandType")
    private String CommandType;
    @JSONField(name = "Command")
    private CommandEntity Command;

    @JSONField(name = "SourceType")
    public String getSourceType() {
        return SourceType;
    }

    public void setSourceType(String SourceType) {
        this.SourceType = SourceType;
    }

    @JSONField(name = "APPAccount")
    public String getAPPAccount() {
        return APPAccount;
    }

    public void setAPPAccount(String APPAccount) {
        this.APPAccount = APPAccount;
    }

    @JSONField(name = "RouterUUID")
    public String getRouterUUID() {
        return RouterUUID;
    }

    public void setRouterUUID(String RouterUUID) {
        this.RouterUUID = RouterUUID;
    }

    @JSONField(name = "CommandType")
    public String getCommandType() {
        return CommandType;
    }

    public void setCommandType(String CommandType) {
        this.CommandType = CommandType;
    }

    @JSONField(name = "Command")
    public CommandEntity getCommand() {
        return Command;
    }

    public void setCommand(CommandEntity Command) {
        this.Command = Command;
    }

    /**
     * Empty base type whose only role is to give the Command field a type that the top-level
     * CommandEntity can extend.
     */
    public static class CommandEntity {

    }
}
