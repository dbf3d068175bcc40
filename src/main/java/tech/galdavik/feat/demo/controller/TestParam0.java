/*
 * Generic holder with one field for each primitive type and each boxed type, plus a T, a List of E
 * and two Object fields, all read through getters. The fields are package-private, so
 * Demo2Controller.test61 assigns them directly, using String for T and TestParam for E.
 */
package tech.galdavik.feat.demo.controller;

import java.util.List;

/**
 * The data of Demo2Controller.test61, written field by field by its loader.
 */
public class TestParam0<T, E> {
    T param1;
    List<E> param2;
    int param3;
    /**
     * Narrower than int, so an int literal fits only as an in-range constant, as test61's 4 does.
     */
    byte param4;
    short param5;
    long param6;
    float param7;
    double param8;
    boolean param9;
    Integer param10;
    Long param11;
    Short param12;
    Byte param13;
    Float param14;
    Double param15;
    Boolean param16;
    /**
     * Declared as Object, so the runtime type of the stored value decides how it serializes.
     */
    Object param17;
    Object param18;

    public T getParam1() {
        return param1;
    }

    public List<E> getParam2() {
        return param2;
    }

    public int getParam3() {
        return param3;
    }

    public byte getParam4() {
        return param4;
    }

    public short getParam5() {
        return param5;
    }

    public long getParam6() {
        return param6;
    }

    public float getParam7() {
        return param7;
    }

    public double getParam8() {
        return param8;
    }

    /**
     * Uses the is prefix, the JavaBeans getter form for a primitive boolean.
     */
    public boolean isParam9() {
        return param9;
    }

    public Integer getParam10() {
        return param10;
    }

    public Long getParam11() {
        return param11;
    }

    public Short getParam12() {
        return param12;
    }

    public Byte getParam13() {
        return param13;
    }

    public Float getParam14() {
        return param14;
    }

    public Double getParam15() {
        return param15;
    }

    public Boolean getParam16() {
        return param16;
    }

    public Object getParam17() {
        return param17;
    }

    public Object getParam18() {
        return param18;
    }
}
