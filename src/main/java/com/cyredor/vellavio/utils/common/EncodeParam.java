/*
 * Bundles three public, mutable string fields, each starting as an empty string.
 */
package com.cyredor.vellavio.utils.common;

/**
 * 说明：加密数据的三个依据
 */
public class EncodeParam {
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
}
