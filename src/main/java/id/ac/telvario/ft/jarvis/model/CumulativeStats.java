/*
 * Carries credit point figures read by Gson, with the kum_a to kum_e keys mapped onto camel-case
 * fields and total read under its own name. getTotal returns the server's value as read, since
 * nothing here adds the categories, and any key absent from the answer leaves its field at 0.0.
 */
package id.ac.telvario.ft.jarvis.model;

import com.google.gson.annotations.SerializedName;

/**
 * Credit points (kum) per category A to E and their total.
 */
public class CumulativeStats {
    @SerializedName("kum_a")
    private double kumA;
    @SerializedName("kum_b")
    private double kumB;
    @SerializedName("kum_c")
    private double kumC;
    @SerializedName("kum_d")
    private double kumD;
    @SerializedName("kum_e")
    private double kumE;
    private double total;

    public double getKumA() {
        return kumA;
    }

    public double getKumB() {
        return kumB;
    }

    public double getKumC() {
        return kumC;
    }

    public double getKumD() {
        return kumD;
    }

    public double getKumE() {
        return kumE;
    }

    public double getTotal() {
        return total;
    }
}
