package com.altavan.sportdv.bean;

/**
 * One system configuration value, read by its key (the same key and value as an AccountConfig).
 */
public class SysConfigBean extends AccountConfig {
}
