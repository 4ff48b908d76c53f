/*
 * Carries an EventBus message: a type string that subscribers such as BaseActivity.onEvent compare
 * against, plus a string or a map payload depending on the constructor; the other payload stays
 * null and there are no setters.
 */
package com.solvimex.base.app;

import java.util.Map;

/**
 * EventBus 事件: 类型字符串, 可带一条消息或一个Map.
 */
public class BaseEvent {

    private String eventType;
    private String msg;
    private Map<String, Object> mapData;

    public BaseEvent(String eventType) {
        this.eventType = eventType;
    }

    public BaseEvent(String eventType, String msg) {
        this.eventType = eventType;
        this.msg = msg;
    }

    public BaseEvent(String eventType, Map<String, Object> mapData) {
        this.eventType = eventType;
        this.mapData = mapData;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, Object> getMapData() {
        return mapData;
    }
}
