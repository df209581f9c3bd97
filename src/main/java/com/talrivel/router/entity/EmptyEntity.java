package com.talrivel.router.entity;

/**
 * 无参数的 ubus 调用，序列化为 {}
 */
public class EmptyEntity {
}
