package com.cyredor.vellavio.bean;

/**
 * One item of a MandarinDataList.MultiWords group. No screen reads its contents yet.
 */
public class MandarinChild {
}
