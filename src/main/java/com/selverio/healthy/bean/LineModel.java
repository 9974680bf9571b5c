/*
 * Public-field model of one bar. create sets only head, current and max, and leaves present,
 * lineCurrent and lineText at zero.
 */
package com.selverio.healthy.bean;

/**
 * 柱状图的一根柱子：顶部文字、当前值和最大值；present、lineCurrent、lineText 由图表计算
 */
public class LineModel {
    public String head;
    public int current;
    public int max;
    public float present;
    public int lineCurrent;
    public int lineText;

    public static LineModel create(int current, int max, String head) {
        LineModel model = new LineModel();
        model.current = current;
        model.max = max;
        model.head = head;
        return model;
    }
}
