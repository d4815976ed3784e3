package com.example.effect;

import com.google.gson.annotations.SerializedName;

/**
 * 自定义状态效果数据模型
 * 对应数据文件格式：
 * {
 *   "id": "my_effect",
 *   "color": "0x98D982",
 *   "category": "beneficial",
 *   "tick_function": "my_pack:on_tick",
 *   "start_function": "my_pack:on_start",
 *   "end_function": "my_pack:on_end"
 * }
 */
public class CustomEffectData {

    @SerializedName("id")
    public String effectId;  // 必要，如 "my_effect"

    @SerializedName("color")
    public String color = "0x98D982";  // 可选，默认 #98D982

    @SerializedName("category")
    public String category = "beneficial";  // 可选，默认 beneficial

    @SerializedName("tick_function")
    public String tickFunction;  // 可选，每刻执行的函数

    @SerializedName("start_function")
    public String startFunction;  // 可选，效果开始时执行的函数

    @SerializedName("end_function")
    public String endFunction;  // 可选，效果结束时执行的函数

    /**
     * Not read from JSON; the scanner sets it from the folder name after parsing, overwriting any
     * value in the file.
     */
    public String namespace;    // 命名空间，从目录结构推断
}
