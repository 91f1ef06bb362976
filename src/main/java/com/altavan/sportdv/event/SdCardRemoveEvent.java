package com.altavan.sportdv.event;

/**
 * SD 卡拔出事件
 */
public class SdCardRemoveEvent {
}
