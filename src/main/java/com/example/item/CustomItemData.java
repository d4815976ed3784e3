/*
 * Holds one item definition: the JSON item_id plus its source namespace.
 */
package com.example.item;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义物品数据模型，对应 JSON 中的字段。
 * 仅包含物品注册时必须的参数。
 */
public class CustomItemData {
    @SerializedName("item_id")
    public String itemId;

    public String namespace;
}
